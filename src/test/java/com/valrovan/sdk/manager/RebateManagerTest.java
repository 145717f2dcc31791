package com.valrovan.sdk.manager;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rebate job: after a type-3 role report, an open rebate shows its float 5 s later; logout hides it. */
@RunWith(RobolectricTestRunner.class)
public class RebateManagerTest {

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
    }

    @After
    public void tearDown() {
        RebateManager.getInstance().release();
        FusionJobs.stop(server);
    }

    @Test
    public void openRebateFloatsAfterTheRoleReport() {
        // Makes the server report an open rebate for this run.
        server.fusion.rebateOpen = true;
        GameRoleBean role = new GameRoleBean();
        role.setType("3");
        role.setRoleid("r1");
        role.setRolename("Hero");
        role.setServer_id("s1");
        role.setServer_name("Server 1");
        role.setLevel("10");
        // as SdkAgent.setRoleData for a type-3 role: report the role, then ask for the rebate
        FusionJobs.Heard<BaseResponse> reported = new FusionJobs.Heard<BaseResponse>();
        ReportManager.getInstance().collectRole(game, role, "adver", reported);
        // Waiting here makes sure the report has finished before the rebate request is sent.
        assertTrue(reported.await().isSuccess());
        RebateManager manager = RebateManager.getInstance();
        manager.requestRebate(game, role);
        FusionJobs.waitFor("the rebate answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the main looper holds a task scheduled at a future time; while none is
                // queued, the time is zero, so this detects the delayed show being posted.
                return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
            }
        });
        // Until the delay passes, no float view exists.
        assertNull(manager.floatView);
        // Advancing the looper's clock by 5 s runs the delayed task without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(manager.floatView);
        assertTrue(manager.floatView.isAttachedToWindow());

        manager.hideFloatView(game);
        // Runs any main-looper tasks that the hide queued, so the check sees their result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.floatView.isAttachedToWindow());
    }
}
