package com.valrovan.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.PyWebViewActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Each ValroVanSdk job with fusion off, from the example game, through the official SDK and its screens. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private ExampleRun run;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Order matters here: state is reset before the run and its server are created, not after.
        Fresh.state();
        run = new ExampleRun();
        game = run.game;
    }

    @After
    public void tearDown() {
        run.server.stop();
        System.clearProperty("sdk.server");
    }

    private void initAndLogin() {
        game.init("1001", "app-secret");
        assertEquals("init success", run.hear("init"));
        // The run drives the official login screens itself. The game's message only has to start
        // with the account, so any text that follows it is not checked.
        assertTrue(run.officialLogin("player01", "secret1").startsWith("login success: account=player01"));
    }

    @Test
    public void loginRoleDataLogoutAndExit() {
        initAndLogin();
        game.enterGame("3");
        // Role data reaches the server asynchronously. This loop polls for up to 10 seconds before
        // reading index 0, because get(0) would throw on a still-empty list.
        for (long end = System.currentTimeMillis() + 10000; run.server.official.roles.isEmpty()
                && System.currentTimeMillis() < end; ) {
            ExampleRun.pause(10);
        }
        assertEquals("r100", run.server.official.roles.get(0).get("roleid"));
        game.logout();
        assertEquals("logout", run.hear("logout"));
        game.exit();
        assertEquals("game exit", run.hear("game exit"));
    }

    @Test
    public void chargePaysOnTheOfficialPayPage() {
        initAndLogin();
        game.charge("order-7", 600);
        PyWebViewActivity pay = run.open(game, PyWebViewActivity.class);
        // Only one order exists in this run, so the first value in the map is the one just
        // charged.
        Map<String, String> order = run.server.official.orders.values().iterator().next();
        assertEquals("order-7", order.get("order_id"));
        assertEquals("100 gems", order.get("goods_name"));
        // markPaid changes the same map the test holds, which is why status reads paid without
        // fetching the order again.
        run.server.official.markPaid("order-7");
        assertEquals("paid", order.get("status"));
        pay.payCallback(0);
        assertEquals("pay success", run.hear("pay"));
    }

    @Test
    public void realNameCheckAnswersOnlyAfterInit() {
        // Before init the check answers at once with -104 rather than opening a screen.
        game.verify();
        assertTrue(run.hear("real-name").startsWith("real-name check failed: -104"));
        initAndLogin();
        game.verify();
        CertActivity cert = run.open(game, CertActivity.class);
        ExampleRun.type(cert, "lnfusion_cert_name_edt", "张三");
        ExampleRun.type(cert, "lnfusion_cert_num_edt", "110101199001011234");
        ExampleRun.press(cert, "lnfusion_cert_submit_btn");
        assertEquals("real-name check passed", run.hear("real-name"));
    }

    @Test
    public void synchronousCallsAndOpenWeb() {
        assertEquals("valrovan", game.channelLabel());
        assertEquals("valrovan", game.invoke("getChannelLabel", ""));
        assertTrue(run.hear("compat").contains("\"methodName\":\"getChannelLabel\""));
        assertNull(game.invoke("getAccessToken", ""));
        // With the notch property forced to 1, the invoke path returns a Boolean true rather than
        // a string.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(true, game.invoke("isNotchScreen", ""));
        // Without fusion the address opens as given, and binding a phone is the official screens' job.
        game.bindPhone();
        game.openWeb("https://example.com/news");
        FloatWebViewActivity web = run.open(game, FloatWebViewActivity.class);
        // The address reaches the web screen unchanged in the extra_url extra.
        assertEquals("https://example.com/news", web.getIntent().getStringExtra("extra_url"));
    }
}
