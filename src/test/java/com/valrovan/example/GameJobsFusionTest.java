/*
 * Runs each ValroVanSdk job with fusion on, against the server that ExampleRun provides. Every
 * test resets static state with Fresh.state, builds a run and its GameActivity, and turns
 * anti-addiction off. The helper init sets is_open_login and is_open_pay to the same value: "1"
 * routes login and pay to the channel, "0" to the official SDK. run.hear gives the game's reported
 * answer for a job. tearDown stops the countdown and the server, and removes the sdk.server system
 * property.
 */
package com.valrovan.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;

import com.game.sdk.ui.HuoPayActivity;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.sdk.manager.CountdownTask;
import com.valrovan.sdk.open.ValroVanSdk;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each ValroVanSdk job with fusion on (the game's assets hold both property files), and the routing rules that
 * SdkAgent states: the fusion init answer picks the login and pay platform, -104 before init, real-name first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsFusionTest {

    private ExampleRun run;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        Fresh.state();
        run = new ExampleRun();
        game = run.game;
        // Off by default; the anti-addiction tests switch it on before calling init.
        run.server.fusion.config.put("is_anti_addiction", "0");
    }

    @After
    public void tearDown() {
        CountdownTask.stop();
        run.server.stop();
        // The property is JVM-wide, so removing it keeps it out of later tests.
        System.clearProperty("sdk.server");
    }

    private void init(String openLoginAndPay) {
        run.server.fusion.config.put("is_open_login", openLoginAndPay);
        run.server.fusion.config.put("is_open_pay", openLoginAndPay);
        game.init("", "");
        assertEquals("init success", run.hear("init"));
    }

    private void channelLogin() {
        // The channel account must exist before login can succeed.
        run.server.channel.register("alice", "secret");
        init("1");
        assertTrue(run.channelLogin("alice", "secret").startsWith("login success: "));
    }

    @Test
    public void openLoginAndCheckPayGoToTheChannel() {
        channelLogin();
        game.enterGame("1");
        // The phone-state permission and check_pay "1" are set before charging.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        run.server.fusion.config.put("check_pay", "1");
        game.charge("order-1", 600);
        // With routing on "1", pay opens HuoPayActivity. Nothing completes the payment, so the
        // game hears a failure.
        run.open(game, HuoPayActivity.class);
        assertTrue(run.hear("pay").startsWith("pay failure"));
        // The fusion order records the game's order id and goods name. The channel order uses that
        // same id as product_id.
        Map<String, String> order = run.server.fusion.orders.values().iterator().next();
        assertEquals("order-1", order.get("cp_order_id"));
        assertEquals("100 gems", order.get("goods_name"));
        assertEquals("order-1", run.server.channel.orders.values().iterator().next().get("product_id").getAsString());
        game.logout();
        assertEquals("logout", run.hear("logout"));
    }

    @Test
    public void closedLoginAndPayGoToTheOfficialSdk() {
        init("0");
        assertTrue(run.officialLogin("player02", "secret2").startsWith("login success: "));
        game.charge("order-2", 600);
        // With routing on "0", pay opens PyWebViewActivity instead.
        run.open(game, PyWebViewActivity.class);
    }

    @Test
    public void aSingleExtraFieldIsTheOrdersExtLabel() {
        init("0");
        // The extra field "label" must reach the order as ext_label, and notify_url as an empty
        // string.
        ValroVanSdk.getInstance(game).valroVanCharge(game, "order-5", "100 gems", 600, "s1", "Hero", "12", false, "ext",
                "label", null);
        // Polls for up to 10 seconds until the order reaches the server.
        for (long end = System.currentTimeMillis() + 10000; run.server.fusion.orders.isEmpty()
                && System.currentTimeMillis() < end; ) {
            run.wait(10);
            ExampleRun.pause(10);
        }
        Map<String, String> order = run.server.fusion.orders.values().iterator().next();
        assertEquals("label", order.get("ext_label"));
        assertEquals("", order.get("notify_url"));
    }

    @Test
    public void beforeInitOrderAndRoleAnswerMinus104() {
        // With no init, both charge and enterGame fail at once with -104.
        game.charge("order-3", 600);
        assertTrue(run.hear("pay").startsWith("pay failure: -104"));
        game.enterGame("1");
        assertTrue(run.hear("login").startsWith("login failure: -104"));
    }

    @Test
    public void realNameComesBeforeAnOrderWhenAntiAddictionIsOn() {
        run.server.fusion.config.put("is_anti_addiction", "1");
        init("0");
        game.charge("order-4", 600);
        // Anti-addiction on: certification opens first, and no order reaches the server.
        run.open(game, CertActivity.class);
        assertTrue(run.server.fusion.orders.isEmpty());
    }

    @Test
    public void playNotAllowedShowsTheAntiAddictionNotice() {
        run.server.fusion.config.put("is_anti_addiction", "1");
        // A 1-second online limit makes the notice appear quickly; the loop polls for it for up to
        // 10 seconds.
        run.server.fusion.onlineLimitSeconds = 1;
        run.server.fusion.limitType = 1;
        init("0");
        game.enterGame("3");
        AlertDialog notice = null;
        for (long end = System.currentTimeMillis() + 10000; notice == null && System.currentTimeMillis() < end; ) {
            run.wait(10);
            notice = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Online time limit reached", shadowOf(notice).getMessage().toString());
        // The notice cannot be dismissed by cancelling.
        assertFalse(shadowOf(notice).isCancelable());
    }

    @Test
    public void bindPhoneOpenWebScanLabelAndExit() throws Exception {
        channelLogin();
        game.bindPhone();
        String bind = run.open(game, FloatWebViewActivity.class).getIntent().getStringExtra("extra_url");
        // The bind URL is under the server's /uc/user/bind, and openWeb appends an access_token to
        // the given page.
        assertTrue(bind, bind.startsWith(run.server.baseUrl() + "/uc/user/bind"));
        game.openWeb("https://example.com/news");
        String page = run.open(game, FloatWebViewActivity.class).getIntent().getStringExtra("extra_url");
        assertTrue(page, page.startsWith("https://example.com/news?access_token="));
        // Scanning a fresh QR code confirms the login for the other device through a toast.
        run.scan(run.server.fusion.newQrCode());
        assertEquals("Login on the other device confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals("example_channel", game.channelLabel());
        game.exit();
        assertEquals("game exit", run.hear("game exit"));
    }
}
