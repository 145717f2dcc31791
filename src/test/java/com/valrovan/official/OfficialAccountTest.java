package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.DBHelper;
import com.valrovan.official.common.HostList;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.BindContract;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.BindPresenter;
import com.valrovan.official.contract.impl.CertifiPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.standin.OfficialServer;
import com.valrovan.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The official account SDK's jobs through its presenters and managers, against the stand-in
 * account server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {

    private StandInServer server;
    private OfficialServer official;
    private Activity activity;
    /**
     * A single Views instance per test is shared by all presenters and by Calls, so all events
     * land in one ordered list.
     */
    private final Views view = new Views();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        official = server.official;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Singletons would otherwise carry users, presenters and countdowns from one test to the
        // next in the same JVM. Nulling sInstance makes the next getInstance build a fresh one. A
        // class without that field makes getDeclaredField throw, which fails setup.
        for (Class<?> c : new Class<?>[]{UserManager.class, UserDaoDbImpl.class, UserDaoPrefImpl.class,
                MobileRegistPresenter.class, Api.class, SmsCountdownManager.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FloatManager offers a setter, so it is reset without reflection.
        FloatManager.setInstance(null);
        // NEED_INIT is what makes presenters refuse work until init runs, as
        // callsBeforeInitAreRefusedWithMinus104 checks.
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.initResultBean = new InitialResult();
        ValroVanContext.currentUser = new UserBean();
        ValroVanContext.certResult = new CertResult();
        ValroVanContext.isLogin = false;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.server");
    }

    /** Inits as the platform does; "ok" or "fail:code" lands in the view's events. */
    private void init() {
        AppInfo info = new AppInfo();
        info.setAppId("1001");
        info.setAppSeceret("app-secret");
        info.setAdVer("1");
        info.setHost("cn");
        info.setClound_game("0");
        // Init answers asynchronously. Both callbacks write events starting with init:, so a
        // single await covers success and failure alike.
        Api.getInstance().valroVanInit(activity, info, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                view.add("init:ok");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                view.add("init:fail:" + errorCode);
            }
        });
        view.await("init:");
    }

    private UserBean user(String account, String password) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(password);
        // Type 11 is stored with the user; loggedInUsersAreKeptInTheDatabaseFileTheUuidStoreShares
        // checks that it survives the round trip through the database.
        user.setType(11);
        return user;
    }

    private void registerAndLogin(String account, String password) {
        // Each presenter answers through the shared view. The await between them makes login start
        // only after the server holds the new account.
        new AccountRegPresenter(activity, view).regAccount(account, password);
        view.await("regAccountSucc:");
        new LoginPresenter(activity, view).doLogin(user(account, password));
        view.await("onLoginSuccess:");
    }

    @Test
    public void loggedInUsersAreKeptInTheDatabaseFileTheUuidStoreShares() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        init();
        registerAndLogin("player03", "secret3");
        // After login, the user comes back as the auto-login user with the same login token that
        // ValroVanContext holds.
        UserBean stored = UserDaoDbImpl.getInstance(activity).getAutoLoginUser();
        assertEquals(ValroVanContext.currentUser.getLogin_token(), stored.getLogin_token());
        assertEquals(11, stored.getType());
        SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
        // Both tables must live in the single database file that DBHelper opens, so a count of 2
        // means each was found there.
        Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name in ('userinfo', 'uuidinfo')", null);
        assertEquals(2, tables.getCount());
        tables.close();
        db.close();
        // Logging out removes the auto-login user, so the next lookup through UserManager returns
        // null.
        UserManager.getInstance(activity).logoutUser(activity, ValroVanContext.currentUser);
        assertNull(UserManager.getInstance(activity).getAutoLoginUser(activity));
    }

    @Test
    public void certificationOfAMinorIsToldApart() {
        init();
        registerAndLogin("player04", "secret4");
        // For this ID number the presenter is expected to report both adult and allowOnline as
        // false. The server then records certStatus 1 for the account.
        new CertifiPresenter(activity, view).certifi("Han Meimei", "", "11010120200101123X", "0");
        assertEquals("certifiSucc:Han Meimei/false/false", view.await("certifiSucc:"));
        assertEquals(1, official.account("player04").certStatus);
    }

    @Test
    public void chargeOrderCarriesEachFieldInItsPlace() {
        // is_bind 0 in the init answer switches off the bind prompt, so the guest login ends
        // without another screen.
        official.initData.put("is_bind", "0");
        init();
        new LoginPresenter(activity, view).doGuestLogin();
        view.await("onLoginSuccess:");
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-7");
        role.setRolename("Hero");
        role.setServer_id("s1");
        Api.getInstance().setRoleData(activity, role);
        // The order ID, goods name, amount 600, server, role name, level 12 and ext x=1 are passed
        // here. The role ID is not, so role_id r-7 in the order can only come from setRoleData
        // above.
        Api.getInstance().valroVanCharge(activity, "cp-1", "Gems", 600, "s1", "Hero", "12", false, "x=1", null);
        Intent page = null;
        // Polls the main looper for up to 10 seconds and keeps only a started activity that is
        // PyWebViewActivity. Any other screen started on the way is skipped.
        for (long end = System.currentTimeMillis() + 10000; page == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(activity).getNextStartedActivity();
            if (page != null && !PyWebViewActivity.class.getName().equals(page.getComponent().getClassName())) {
                page = null;
            }
        }
        assertNotNull(page);
        // SO1 is the server's ID for the only order. The pay page URL must end with that same ID.
        Map<String, String> order = official.orders.get("SO1");
        assertEquals(Arrays.asList("cp-1", "Gems", "600", "s1", "Hero", "r-7", "12", "x=1", "unpaid"),
                Arrays.asList(order.get("order_id"), order.get("goods_name"), order.get("amount"), order.get("server_no"),
                        order.get("role_name"), order.get("role_id"), order.get("role_level"), order.get("ext"), order.get("status")));
        assertTrue(page.getStringExtra(PyWebViewActivity.EXTRA_URL).endsWith("/v5/order/page?id=SO1"));
        // setRoleData also reported the role to the server, not only to the charge.
        assertEquals("r-7", official.roles.get(0).get("roleid"));
    }

    @Test
    public void initCountsAsDoneOnlyWhenItsAnswerParsesAndKeepsTheAntiAddictionSwitch() {
        // A non-numeric current_time makes the init answer fail to parse. Init then reports
        // NET_ERROR and sets INIT_FAIL instead of succeeding.
        official.initData.put("current_time", "not-a-number");
        init();
        assertEquals("init:fail:" + OkHttpAsyncTask.NET_ERROR, view.events.get(0));
        assertEquals(ValroVanContext.INIT_FAIL, ValroVanContext.initStatus);

        official.initData.remove("current_time");
        // The flag is set before the second init to show that a successful init keeps it rather
        // than overwriting it.
        ValroVanContext.initResultBean.isAntiAddiction = true;
        view.events.clear();
        init();
        assertEquals("init:ok", view.events.get(0));
        assertTrue(ValroVanContext.initResultBean.isAntiAddiction);
        // The stored access token must be one the server actually issued during init.
        assertTrue(official.accessTokens.contains(ValroVanContext.initResultBean.access_token));
    }

    @Test
    public void callsBeforeInitAreRefusedWithMinus104() {
        Constant.Message.init();
        // Without init the presenter answers at once through showError with INIT_NOT_INIT, and no
        // account reaches the server.
        new AccountRegPresenter(activity, view).regAccount("player05", "secret5");
        assertEquals("showError:" + Constant.Message.INIT_NOT_INIT, view.events.get(0));
        assertTrue(official.accounts.isEmpty());
    }

    @Test
    public void requestsFailOverToTheNextHostAndReportWhenNoneAnswers() {
        init();
        // The live address is kept and sdk.server is cleared, so requests take their hosts from
        // HostList for the test entry.
        String live = System.getProperty("sdk.server");
        System.clearProperty("sdk.server");
        // Port 1 on the local host refuses connections. The task must move on to the second host,
        // and the new account on the server proves that it did.
        HostList.HOSTS.put("test", Arrays.asList(new HostList.Host("http://127.0.0.1:1", 2, ""),
                new HostList.Host(live, 2, "")));
        ValroVanContext.host = "test";
        Calls<BaseResponse> calls = new Calls<BaseResponse>();
        new OkHttpAsyncTask<BaseResponse>(calls, BaseResponse.class, RuntimeEnvironment.getApplication(), false)
                .execute(NetMsgHandler.createAccountRegRequest(activity, "player06", "secret6"));
        view.await("complete");
        assertNotNull(official.account("player06"));

        // With only the refusing host left, the failure reaches onError as HTTP_CONNECT_ERROR.
        HostList.HOSTS.put("test", Collections.singletonList(new HostList.Host("http://127.0.0.1:1", 2, "")));
        new OkHttpAsyncTask<BaseResponse>(calls, BaseResponse.class, RuntimeEnvironment.getApplication(), false)
                .execute(NetMsgHandler.createAccountRegRequest(activity, "player07", "secret7"));
        assertEquals("error:" + Constant.Message.HTTP_CONNECT_ERROR, view.await("error:"));
        // HOSTS is static, so the test entry is removed to keep it out of later tests.
        HostList.HOSTS.remove("test");
    }

    @Test
    public void restartedSmsCountdownKeepsTickingIntoTheView() {
        init();
        BindPresenter bind = new BindPresenter(activity, view);
        // The second send restarts a countdown that is already running. The view must keep
        // receiving ticks after that restart.
        bind.sendSmsCode("13800000004");
        view.await("sendSmsSucc");
        view.events.clear();
        bind.sendSmsCode("13800000004");
        view.await("sendSmsSucc");
        view.events.clear();
        // Three seconds of looper time after the restart should produce the tick 57. On failure
        // the assertion message lists every event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(view.events.toString(), view.events.contains("refeshSmsCountDown:57"));
    }

    @Test
    public void smsCountdownResetsWhetherOrNotOneRuns() {
        SmsCountdownManager sms = SmsCountdownManager.getInstance();
        // Reset is called before start, after it, and twice in a row. Each call must be accepted,
        // and the manager ends finished.
        sms.reset();
        sms.start();
        sms.reset();
        sms.reset();
        assertTrue(sms.isFinished());
    }

    /** Waits for the dialog that offers a retry when no host answers, and taps its cancel. */
    private void cancelRetry() {
        // The retry dialog is shown on the main looper after the request fails, so the looper is
        // idled for up to 10 seconds until it exists. Its negative button lets the failure go on
        // to the view.
        for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void loginSmsCodeIsSentAgainAfterAFailedSend() {
        init();
        MobileRegistPresenter sms = MobileRegistPresenter.getInstance(activity, view);
        String live = System.getProperty("sdk.server");
        // A refusing address makes the first send fail. After the retry is cancelled, the view
        // hears showError.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        sms.sendSmsCodeForLogin("13800000006");
        cancelRetry();
        view.await("showError:");
        System.setProperty("sdk.server", live);
        // With the live address back, a second send must go through. The view hears sentNow true,
        // and the server holds a type 1 code for the number.
        sms.sendSmsCodeForLogin("13800000006");
        assertEquals("sendSmsSucc:13800000006/true", view.await("sendSmsSucc:"));
        assertNotNull(official.smsCode("13800000006", "1"));
    }

    @Test
    public void failedGuestLoginOfAQuickGameReachesTheGame() {
        init();
        // The quick-game value is set after init. With an unreachable server, the game's user
        // listener must still hear the failure with NET_ERROR.
        ValroVanContext.clound_game = "2";
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLogout() {
            }

            public void onLoginSuccess(String account, String unionUid, String loginToken) {
                view.add("login:ok");
            }

            public void onLoginFailure(int errorCode, String errorMsg) {
                view.add("login:fail:" + errorCode);
            }
        });
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        Api.getInstance().valroVanLogin(activity, false);
        cancelRetry();
        assertEquals("login:fail:" + OkHttpAsyncTask.NET_ERROR, view.await("login:"));
        // The listener is set through a static call, so it is cleared to keep later tests from
        // hearing it.
        CallbackHelper.setOnUserListener(null);
    }

    @Test
    public void storedBugReportsAreUploadedAfterInit() {
        init();
        ValroVanContext.initResultBean.is_all_log = true;
        // The report is kept in the error_log preferences until it is uploaded. The loop waits up
        // to 10 seconds for those entries to be emptied, which marks the upload as done.
        CollectInfoManager.getInstance().saveBugInfo(activity, "boom", "1700000000000", "wifi", true);
        CollectInfoManager.getInstance().uploadBugInfo(activity);
        PreferencesHelper stored = new PreferencesHelper(activity, "error_log");
        for (long end = System.currentTimeMillis() + 10000; !stored.getAll().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stored.getAll().isEmpty());
        assertEquals("boom", official.bugs.get(0).get("error_info"));
    }

    /** Every view the presenters talk to, writing down what it is told. */
    static class Views implements LoginContract.View, AccountRegContract.View, BindContract.View,
            CertificationContract.View, MobileRegistContract.View {
        /**
         * Network callbacks may add events off the test thread. The list is synchronized, and
         * await holds its lock while iterating.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        void add(String event) {
            events.add(event);
        }

        /** Runs the main looper until an event starting with prefix comes, and returns it. */
        String await(String prefix) {
            // Each round idles the main looper so posted callbacks run, scans for the prefix, then
            // sleeps 5 ms. After 10 seconds it fails and lists the events. Matches are never
            // removed, so an earlier event is returned again, which is why tests clear events
            // between awaits.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (events) {
                    for (String e : events) {
                        if (e.startsWith(prefix)) {
                            return e;
                        }
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            throw new AssertionError("no " + prefix + " in " + events);
        }

        public void showProgressDialog() {
        }

        public void hideProgressDialog() {
        }

        public void showError(String error) {
            add("showError:" + error);
        }

        public void quit() {
        }

        public void onLoginSuccess(UserBean user) {
            add("onLoginSuccess:" + user.getAccount());
        }

        /**
         * Always agreeing lets presenters get past the user-agreement check.
         */
        public boolean isAgreeProto() {
            return true;
        }

        public void regAccountSucc(String account, String password) {
            add("regAccountSucc:" + account + "/" + password);
        }

        public void sendSmsSucc() {
            add("sendSmsSucc");
        }

        public void sendSmsSucc(String phone, boolean sentNow) {
            add("sendSmsSucc:" + phone + "/" + sentNow);
        }

        public void regMobileSucc(String phone, String password) {
        }

        public void refeshSmsCountDown(int seconds) {
            add("refeshSmsCountDown:" + seconds);
        }

        public void smsCountDownFinish() {
        }

        public void bindSucc(String phone) {
            add("bindSucc:" + phone);
        }

        public void certifiSucc(String realName, boolean adult, boolean allowOnline, String msg) {
            // msg is left out, so tests compare only the name and the two flags.
            add("certifiSucc:" + realName + "/" + adult + "/" + allowOnline);
        }
    }

    /** A request listener that writes into the view's events. */
    class Calls<T> implements IResponse<T> {
        public void onStart() {
        }

        /**
         * Both callbacks write into the shared view's events, so a raw OkHttpAsyncTask can be
         * awaited the same way as a presenter.
         */
        public void onComplete(T result) {
            view.add("complete");
        }

        public void onError(ValroVanException e) {
            view.add("error:" + e.getMessage());
        }
    }
}
