package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order job with a pay notice: the notice shows first, the order leaves when it is closed. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        server.fusion.config.put("pay_notice", "充值前请确认角色和区服");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
    }

    @After
    public void tearDown() {
        FusionJobs.stop(server);
    }

    @Test
    public void payNoticeIsShownBeforeTheOrderIsPlaced() {
        FusionJobs.Heard<OrderResponse> heard = new FusionJobs.Heard<OrderResponse>();
        OrderManager.getInstance(game).placeOrder(game, 600, "ext-1", "10", "cp-1", "60 gems", "r1", "Hero", "s1",
                "http://127.0.0.1/notify", "label", heard, false, "adver");
        // Nothing has reached the server yet, because the order waits behind the notice.
        assertTrue(server.fusion.orders.isEmpty());

        Intent started = shadowOf(game).getNextStartedActivity();
        FusionNoticeDialogActivity notice = Robolectric.buildActivity(FusionNoticeDialogActivity.class, started).setup().get();
        // View ids are looked up by name at run time, so a renamed layout id yields 0 and a null
        // view here.
        TextView content = (TextView) notice.findViewById(notice.getResources().getIdentifier("ln_fusion_dialog_message", "id", notice.getPackageName()));
        assertEquals("充值前请确认角色和区服", content.getText().toString());
        ((Button) notice.findViewById(notice.getResources().getIdentifier("ln_fusion_dialog_ok", "id", notice.getPackageName()))).performClick();
        assertTrue(notice.isFinishing());

        // Waiting on the callback also runs the main looper, which lets the request started by the
        // click complete.
        OrderResponse order = heard.await();
        assertEquals(1, server.fusion.orders.size());
        // With exactly one order recorded, the first value is that order's sent parameters.
        Map<String, String> sent = server.fusion.orders.values().iterator().next();
        assertEquals("600", sent.get("amount"));
        assertEquals("cp-1", sent.get("cp_order_id"));
        assertEquals("adver", sent.get("adverExt"));
        assertEquals("http://127.0.0.1/notify", sent.get("notify_url"));
        assertTrue(order.isSuccess());
    }
}
