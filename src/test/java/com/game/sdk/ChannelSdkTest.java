/*
 * Runs the channel SDK end to end under Robolectric against StandInServer, which each test starts
 * and which tearDown stops after sdk.recycle. Tests go through HuosdkManager's listener API for
 * init, login, logout, role submit, pay and the float window, and through ChengNuoPlatform for
 * role-type mapping and charging. Results reach the listeners through the main looper, so await
 * polls a probe while idling that looper. The helpers build on each other: init, then submitLogin
 * fills the login screen, then login picks the first sub-account. The server's channel object
 * records sessions, roles and orders, which the tests read back.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.callback.PayCallback;
import com.game.sdk.floatwindow.DefaultFloatView;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.log.SharedPrefs;
import com.game.sdk.plugin.JunLiangManager;
import com.game.sdk.plugin.PluginManager;
import com.game.sdk.plugin.heepay.HeepayImpl;
import com.game.sdk.plugin.oaid.SPOaidUtils;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.ui.HuoPayActivity;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.view.SdkMessageView;
import com.google.gson.JsonObject;
import com.heepay.plugin.api.HeepayPlugin;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.ChengNuoPlatform;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.standin.StandInServer;

import java.util.Properties;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The channel SDK's jobs, driven through HuosdkManager as the fusion platform drives it, and through that platform
 * (ChengNuoPlatform), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /**
     * Its channel object records registrations, sessions, roles and orders for the assertions.
     */
    private StandInServer server;
    private Activity game;
    /**
     * The same instance serves every test; tearDown calls recycle on it after each one.
     */
    private final HuosdkManager sdk = HuosdkManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        // A new application each test: let init open its stores again.
        SharedPrefs.setPrefs(null);
        // Each test starts unpaid; tests that want a successful charge call setPaid(true)
        // themselves.
        HeepayPlugin.setPaid(false);
        // setup drives the activity through create, start and resume, so it can start other
        // activities whose intents the tests read with getNextStartedActivity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        sdk.recycle();
        server.stop();
    }

    /** Idles the main looper until the probe gives a value, for at most 10 s. */
    static Object await(Callable<Object> probe) throws Exception {
        // With a 10 ms sleep per round, about 1000 rounds run before the deadline fails the test.
        long end = System.currentTimeMillis() + 10000;
        Object value;
        // null means not yet; any other value, even Boolean.FALSE, ends the wait, which is why the
        // count probes return Boolean.TRUE or null.
        while ((value = probe.call()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(10);
            // Runs whatever has been posted to the main looper since the last round, so listener
            // calls land between probes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    /**
     * Waits until the array's first slot is set, the way every listener here hands its result out
     * of an anonymous class.
     */
    static Object await(final Object[] slot) throws Exception {
        return await(new Callable<Object>() {
            @Override
            public Object call() {
                return slot[0];
            }
        });
    }

    static View find(Activity a, String id) {
        // A view absent from the current layout gives null, which await reads as not yet.
        return a.findViewById(ResourceUtil.getResourceId(a, "id", id));
    }

    private Object init() throws Exception {
        final Object[] slot = new Object[1];
        // The slot gets the success code, or "error " plus the message, so a failed init shows in
        // the assertion text.
        sdk.initSdk(game, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                slot[0] = code;
            }

            @Override
            public void initError(String code, String msg) {
                slot[0] = "error " + msg;
            }
        });
        return await(slot);
    }

    /** Registers alice, inits, and logs her in on the login screen; slot gets the login's end. */
    private HuoLoginActivity submitLogin(final Object[] slot) throws Exception {
        // Registered before init so the account exists when the login request arrives.
        server.channel.register("alice", "secret");
        init();
        sdk.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                slot[0] = logincallBack;
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                slot[0] = loginErrorMsg;
            }
        });
        // showLogin only starts HuoLoginActivity by intent; Robolectric doesn't launch it, so the
        // test builds it from that intent.
        sdk.showLogin(true);
        HuoLoginActivity login = Robolectric.buildActivity(HuoLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) find(login, "huo_sdk_et_account")).setText("alice");
        ((EditText) find(login, "huo_sdk_et_password")).setText("secret");
        // The login goes out asynchronously; callers wait for the account list or the slot rather
        // than checking at once.
        find(login, "huo_sdk_btn_login").performClick();
        return login;
    }

    /**
     * The account list appears only after the login answer, and any message, is handled, so
     * finding its view marks that step.
     */
    static ListView awaitAccounts(final Activity login) throws Exception {
        return (ListView) await(new Callable<Object>() {
            @Override
            public Object call() {
                return find(login, "huo_sdk_lv_account_list");
            }
        });
    }

    /** Logs alice in as her first sub-account. */
    private LogincallBack login() throws Exception {
        Object[] slot = new Object[1];
        ListView accounts = awaitAccounts(submitLogin(slot));
        // Clicking the first row picks that sub-account and completes the login, which fires
        // loginSuccess into the slot.
        accounts.getAdapter().getView(0, null, accounts).performClick();
        return (LogincallBack) await(slot);
    }

    @Test
    public void initTakesTheServersSettingsAndStartsTheAdPlugins() throws Exception {
        // This value must reach SdkConstant.SHOW_INDENTIFY, checked below.
        server.channel.showIdentify = "0";
        assertEquals("200", init());
        assertEquals("0", SdkConstant.SHOW_INDENTIFY);
        assertTrue(PluginManager.getApi() instanceof com.game.sdk.plugin.b.a);
        assertTrue(JunLiangManager.getApi() instanceof com.game.sdk.plugin.junliang.JunLiangImpl);
        // The OAID plugin ran on the prefs init opened: the stand-in device has none.
        assertFalse(SPOaidUtils.getOaidReading());
    }

    @Test
    public void loginWithAccountAndPasswordThenMessageThenAnAddedSubAccount() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("title", "公告");
        String body = "<p style=\"color:#f00;width:100%\">hi</p>";
        message.addProperty("message", body);
        // Set before login so the login answer carries a message, shown before the account list.
        server.channel.loginMessage = message;
        Object[] slot = new Object[1];
        final HuoLoginActivity login = submitLogin(slot);
        // The close button exists once the message view is shown.
        LinearLayout close = (LinearLayout) await(new Callable<Object>() {
            @Override
            public Object call() {
                return find(login, "huo_sdk_message_close");
            }
        });
        assertEquals("公告", ((TextView) find(login, "huo_sdk_tv_message_title")).getText().toString());
        // The body reaches the page whole, '#' and '%' as text, not read as a data URL.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) find(login, "huo_sdk_web_message_content")).getLastLoadDataWithBaseURL();
        // Matching buildHtml(body) shows the page was built from the full body.
        assertEquals(SdkMessageView.buildHtml(body), page.data);
        close.performClick();
        ListView accounts = awaitAccounts(login);
        assertEquals("alice", ((TextView) find(login, "huo_sdk_tv_username")).getText().toString());
        // alice starts with one sub-account in the list.
        assertEquals(1, accounts.getAdapter().getCount());

        // The add button opens a dialog whose view is the EditText for the new name.
        find(login, "huo_sdk_tv_add").performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(add).getView()).setText("second");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = accounts;
        // The list grows to 2 once the server answers the add.
        await(new Callable<Object>() {
            @Override
            public Object call() {
                return list.getAdapter().getCount() == 2 ? Boolean.TRUE : null;
            }
        });
        View row = accounts.getAdapter().getView(0, null, accounts);
        // The new sub-account comes first and shows as its name joined to the game's name by "_".
        assertEquals("second_stand-in game", ((TextView) row).getText().toString());
        row.performClick();

        LogincallBack done = (LogincallBack) await(slot);
        // The server also stores the new sub-account first, and its mg_mem_id is the mem_id the
        // game receives.
        String secondId = server.channel.subAccounts.get("alice").get(0).get("mg_mem_id").getAsString();
        assertEquals(secondId, done.mem_id);
        // The user_token maps back to alice in the server's sessions, and the nickname is the main
        // account's.
        assertEquals("alice", server.channel.sessions.get(done.user_token));
        assertEquals("alice", done.extInfo.nickname);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenAndBackCancelsOnce() throws Exception {
        server.channel.register("bob", "right");
        // An array so the anonymous listener can count; a plain int local can't be changed from
        // inside it.
        final int[] errors = new int[1];
        OnLoginListener counter = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                errors[0]++;
            }
        };
        // A repeated init adds its listener again, as the fusion platform does.
        init();
        sdk.addLoginListener(counter);
        // Despite two adds of the same listener, the back press below must leave exactly one error
        // counted.
        init();
        sdk.addLoginListener(counter);
        sdk.showLogin(false);
        HuoLoginActivity login = Robolectric.buildActivity(HuoLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) find(login, "huo_sdk_et_account")).setText("bob");
        ((EditText) find(login, "huo_sdk_et_password")).setText("wrong");
        find(login, "huo_sdk_btn_login").performClick();
        // Waits for any toast, then checks that it is the wrong-credentials text and that the form
        // is still shown.
        await(new Callable<Object>() {
            @Override
            public Object call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(login, "huo_sdk_ll_login").getVisibility());
        // A failed login leaves no session on the server.
        assertTrue(server.channel.sessions.isEmpty());
        // Backing out must bring the total of loginError calls, the wrong password included, to
        // exactly one.
        login.onBackPressed();
        assertEquals(1, errors[0]);
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() throws Exception {
        LogincallBack user = login();
        final Object[] slot = new Object[1];
        sdk.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int code, String msg, String memId) {
                slot[0] = memId;
            }

            @Override
            public void logoutError(int code, String msg, String memId) {
                slot[0] = "error " + msg;
            }
        });
        // logout reports synchronously: the slot is checked right after without await, while the
        // server session ends later.
        sdk.logout();
        assertEquals(user.mem_id, slot[0]);
        // Waits for the server side of the logout, which lands after the listener has already
        // fired.
        await(new Callable<Object>() {
            @Override
            public Object call() {
                return server.channel.sessions.isEmpty() ? Boolean.TRUE : null;
            }
        });
        // No session is left to log out of; the login screen offers the last account again.
        slot[0] = null;
        sdk.logout();
        // A second logout with no session fails with the not-logged-in message.
        assertEquals("error 未登录", slot[0]);
        sdk.showLogin(true);
        HuoLoginActivity again = Robolectric.buildActivity(HuoLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("alice", ((EditText) find(again, "huo_sdk_et_account")).getText().toString());
    }

    @Test
    public void roleSubmitReachesTheServerOnlyWithASession() throws Exception {
        RoleInfo role = new RoleInfo();
        // Role type 3 and level 7 are checked on the server's copy below.
        role.setRole_type(3);
        role.setRole_id("r1");
        role.setRole_level(7);
        final Object[] slot = new Object[1];
        SubmitRoleInfoCallBack callBack = new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                slot[0] = "ok";
            }

            @Override
            public void submitFail(String msg) {
                slot[0] = msg;
            }
        };
        init();
        sdk.setRoleInfo(role, callBack);
        // Before login the callback fails synchronously, without await.
        assertEquals("未登录", slot[0]);

        login();
        slot[0] = null;
        sdk.setRoleInfo(role, callBack);
        assertEquals("ok", await(slot));
        // roles.get(0) being this submit shows the earlier one never reached the server; username
        // comes from the session, not from the RoleInfo.
        JsonObject sent = server.channel.roles.get(0);
        assertEquals("alice", sent.get("username").getAsString());
        assertEquals(3, sent.get("role_type").getAsInt());
        assertEquals(7, sent.get("role_level").getAsInt());
    }

    /** Starts a pay of 6 through HuosdkManager and runs the pay screen; slot gets the end. */
    private HuoPayActivity pay(final Object[] slot) {
        CustomPayParam param = new CustomPayParam();
        param.setCp_order_id("cp1");
        // This 6 is the money asserted on the successful pay.
        param.setProduct_price(6f);
        param.setProduct_count(1);
        sdk.showPay(param, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                slot[0] = info;
            }

            @Override
            public void paymentError(PaymentErrorMsg error) {
                slot[0] = error;
            }
        });
        Intent started = shadowOf(game).getNextStartedActivity();
        // showPay may refuse before starting anything, as it does before login; null then tells
        // the caller no pay screen exists.
        return started == null ? null : Robolectric.buildActivity(HuoPayActivity.class, started).setup().get();
    }

    @Test
    public void payResultPaths() throws Exception {
        final Object[] slot = new Object[1];
        // Before login there is no pay.
        init();
        // Refused synchronously: the error is already in the slot when pay returns.
        assertEquals(null, pay(slot));
        assertEquals("请先登录", ((PaymentErrorMsg) slot[0]).msg);

        login();
        // Paid (the stand-in is told so): the game hears the amount.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HeepayPlugin.setPaid(true);
        slot[0] = null;
        pay(slot);
        // money is a float; the 0f delta asks for exactly 6.
        assertEquals(6f, ((PaymentCallbackInfo) await(slot)).money, 0f);

        // The plugin's result without data is a pay still in progress, not a crash.
        final String[] msg = new String[1];
        HeepayImpl heepay = new HeepayImpl();
        // Drives the pay plugin wrapper directly, outside showPay, to reach its result handling.
        heepay.startPay(game, new PayCallback() {
            @Override
            public void paySuccess(String orderId, float amount) {
                msg[0] = "paid";
            }

            @Override
            public void payFail(String orderId, float amount, boolean notify, String m) {
                msg[0] = m;
            }
        }, 1f, GsonUtil.getGson().fromJson("{\"order_id\":\"o1\",\"token\":\"t1\"}", PayResultBean.class));
        // RESULT_CODE with null data must end in payFail with the in-progress message, not in
        // paySuccess or an exception.
        heepay.onActivityResult(0, HeepayPlugin.RESULT_CODE, null);
        assertEquals("支付处理中", msg[0]);

        // The permission refused: the game still hears the end.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        slot[0] = null;
        pay(slot);
        Intent ask = (Intent) await(new Callable<Object>() {
            @Override
            public Object call() {
                return shadowOf(game).getNextStartedActivity();
            }
        });
        PermissionUtils.PermissionActivity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        // Feeding a denial to the asking activity must end the pay with an error whose text
        // mentions the permission.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(((PaymentErrorMsg) slot[0]).msg.contains("权限"));
    }

    @Test
    public void floatWindowOpensTheUserCentre() throws Exception {
        login();
        sdk.showFloatView();
        DefaultFloatView icon = DefaultFloatView.getInstance(game);
        assertTrue(icon.isShown());

        // Clicking hides the icon while the user-centre page is open.
        icon.performClick();
        assertFalse(icon.isShown());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("用户中心", page.getStringExtra("title"));
        ActivityController<FloatWebActivity> controller = Robolectric.buildActivity(FloatWebActivity.class, page).setup();
        FloatWebActivity web = controller.get();
        String url = shadowOf((WebView) find(web, "huo_sdk_wv_content")).getLastLoadedUrl();
        // The page URL is the server's user-centre path with a data parameter.
        assertTrue(url.startsWith(server.baseUrl() + "/channel/web/usercenter?data="));
        // Fetching the same URL shows the server recognises the login carried in it and renders
        // alice's name.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html.contains("用户中心: alice"));

        // Closing the page brings the float back.
        find(web, "huo_sdk_tv_close").performClick();
        assertTrue(web.isFinishing());
        // The icon is checked after destroy has run the page's teardown.
        controller.destroy();
        assertTrue(icon.isShown());
    }

    private static GameRoleBean role(String type) {
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid("r1");
        // A level that is no number, to check the platform's fallback to 1.
        role.setLevel("x");
        return role;
    }

    private ChengNuoPlatform initChengNuo() throws Exception {
        final Object[] inited = new Object[1];
        ChengNuoPlatform platform = new ChengNuoPlatform();
        // Empty Properties: these tests give the platform no configuration through them.
        platform.init(game, new Properties(), new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                inited[0] = code;
            }
        });
        // await polls until onSuccess or onFailure fills the slot; anything but "ok" fails.
        assertEquals("ok", await(inited));
        return platform;
    }

    @Test
    public void chengNuoMapsRoleTypesAndTakesHooksBeforeItsInit() throws Exception {
        // Built but never inited, so these two calls must return without throwing.
        ChengNuoPlatform before = new ChengNuoPlatform();
        // Fusion mode hands on role data and onDestroy even when this platform's init never ran.
        before.setRoleData(game, role("1"));
        before.onDestroy(game);

        login();
        ChengNuoPlatform platform = initChengNuo();
        // Pairs of {type given, role_type the server receives}, one per submit, in order.
        String[][] types = {{"1", "2"}, {"3", "1"}, {"2", "3"}};
        for (int i = 0; i < types.length; i++) {
            platform.setRoleData(game, role(types[i][0]));
            final int n = i + 1;
            // Each submit is sent asynchronously; waiting for roles to reach n keeps index i
            // matched to this submit.
            await(new Callable<Object>() {
                @Override
                public Object call() {
                    return server.channel.roles.size() == n ? Boolean.TRUE : null;
                }
            });
            assertEquals(types[i][1], server.channel.roles.get(i).get("role_type").getAsString());
        }
        // A level that is no number goes as 1.
        assertEquals(1, server.channel.roles.get(0).get("role_level").getAsInt());
        platform.onDestroy(game);
    }

    @Test
    public void chengNuoPaysThroughThePayPlugin() throws Exception {
        login();
        ChengNuoPlatform platform = initChengNuo();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JsonObject order = new JsonObject();
        // order_id reaches the channel server as cp_order_id, checked below.
        order.addProperty("order_id", "f1");
        // gold is text with a fraction; the paid result below reports it as 6.
        order.addProperty("gold", "6.99");
        order.addProperty("cp_orderId", "cp1");
        order.addProperty("cp_goodName", "gems");
        order.addProperty("ratio", "10");
        order.addProperty("unit", "gem");
        order.addProperty("ext", "");
        final Object[] slot = new Object[1];
        CallbackHandler.OnChargeListener charge = new CallbackHandler.OnChargeListener() {
            @Override
            public void onSuccess(PayResult data) {
                slot[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                slot[0] = msg;
            }
        };
        // Unpaid: the game hears the failure.
        platform.orderAndPay(game, order, charge);
        Robolectric.buildActivity(HuoPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // HeepayPlugin is unpaid since setUp, so the charge fails with the pay-failed message.
        assertEquals("支付失败", await(slot));
        // The server now holds one order, whose cp_order_id is the order_id f1.
        assertEquals("f1", server.channel.orders.values().iterator().next().get("cp_order_id").getAsString());

        // Paid: the amount in whole units, as the platform's.
        HeepayPlugin.setPaid(true);
        slot[0] = null;
        platform.orderAndPay(game, order, charge);
        Robolectric.buildActivity(HuoPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        PayResult paid = (PayResult) await(slot);
        assertEquals(6, paid.getAmount());
        // payIdentify names the platform that took the pay.
        assertEquals("ChengNuo", paid.getPayIdentify());
        platform.onDestroy(game);
    }
}
