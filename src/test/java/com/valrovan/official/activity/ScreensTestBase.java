/*
 * Shared setup and helpers for the screen tests: each test gets a freshly started server, a
 * created game Activity, SDK singletons and ValroVanContext statics reset, and user and register
 * listeners that write to events. Tests drive screens through these helpers: init and login set up
 * the server and SDK, open turns the next started Intent into a live screen, and await, awaitView,
 * settle and idleFor run the main looper so that answers from request threads land. events is the
 * one record that every listener writes and every assertion reads.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.PayResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.standin.OfficialServer;
import com.valrovan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A game Activity, the stand-in server and the official SDK's listeners, for driving the official
 * screens the way a player does.
 */
abstract class ScreensTestBase {

    StandInServer server;
    OfficialServer official;
    Activity game;
    /**
     * Synchronized so that adds cannot interleave with await's locked iteration; iterating a
     * synchronized list needs its lock held.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server and clears the sdk.server property.
        server = StandInServer.startAndPoint();
        official = server.official;
        // setup() takes the Activity through create, start and resume, so screens can be started
        // from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's singletons outlive a test; each test starts from none.
        for (Class<?> c : new Class<?>[]{UserManager.class, UserDaoDbImpl.class, UserDaoPrefImpl.class,
                MobileRegistPresenter.class, Api.class, SmsCountdownManager.class}) {
            // getDeclaredField reaches the non-public field; a class without sInstance makes setUp
            // fail with NoSuchFieldException.
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FloatManager offers its own setter, so it is cleared directly.
        FloatManager.setInstance(null);
        // As the login entry does, the account store is opened with the game before any screen.
        UserManager.getInstance(game);
        // Resets the statics so no init, login or certification left by an earlier test carries
        // over.
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.initResultBean = new InitialResult();
        ValroVanContext.currentUser = new UserBean();
        ValroVanContext.certResult = new CertResult();
        ValroVanContext.loginResponse = null;
        ValroVanContext.isLogin = false;
        // The prefixes let await pick the outcome: login: with the account, loginFail: with the
        // code.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLogout() {
                events.add("logout");
            }

            public void onLoginSuccess(String account, String unionUid, String loginToken) {
                events.add("login:" + account);
            }

            public void onLoginFailure(int errorCode, String errorMsg) {
                events.add("loginFail:" + errorCode);
            }
        });
        CallbackHelper.setOnRegisterListener(new CallbackHelper.OnRegisterListener() {
            public void onRegisterSuccess(String account, JSONObject param) {
                // The param JSON's string form is appended right after the account.
                events.add("register:" + account + param);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.server");
    }

    /**
     * Records paid: plus the result's amount, or payFail: plus the error code.
     */
    CallbackHelper.OnChargeListener chargeListener() {
        return new CallbackHelper.OnChargeListener() {
            public void onPaySuccess(PayResult result) {
                events.add("paid:" + result.getAmount());
            }

            public void onPayFailure(int errorCode, String msg) {
                events.add("payFail:" + errorCode);
            }
        };
    }

    /**
     * Runs init with fixed app info and waits for the answer; if init fails, the assertion shows
     * init:fail.
     */
    void init() {
        AppInfo info = new AppInfo();
        info.setAppId("1001");
        info.setAppSeceret("app-secret");
        info.setHost("cn");
        info.setClound_game("0");
        Api.getInstance().valroVanInit(game, info, new CallbackHelper.OnInitListener() {
            public void onSuccess() {
                events.add("init:ok");
            }

            public void onFailure(int errorCode, String errorMessage) {
                events.add("init:fail");
            }
        });
        assertEquals("init:ok", await("init:"));
        // Cleared so the init event cannot satisfy a later await.
        events.clear();
    }

    /** A server account; a mobile makes it bound, certStatus 2 skips the real-name notice. */
    OfficialServer.Account account(String name, String password, String mobile, int certStatus) {
        OfficialServer.Account a = new OfficialServer.Account();
        a.account = name;
        a.password = password;
        a.mobile = mobile;
        // accountType is 3 when a mobile is given, otherwise 2.
        a.accountType = mobile != null ? 3 : 2;
        a.certStatus = certStatus;
        // uid is u- plus the name, so payer becomes u-payer.
        a.uid = "u-" + name;
        // Accounts are keyed by name, so a second account with the same name replaces the first.
        official.accounts.put(name, a);
        return a;
    }

    /** Runs the main looper until an event starting with prefix comes, and returns it. */
    String await(String prefix) {
        // Checks every 5 ms for up to 10 s; the first matching event in list order wins, so init:
        // returns init:ok or init:fail, whichever arrived.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating a synchronized list is guarded only while its lock is held.
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        return e;
                    }
                }
            }
            sleep(5);
        }
        // The message lists every event seen, to show what came instead.
        throw new AssertionError("no " + prefix + " in " + events);
    }

    /** Lets requests in flight answer (they go to the stand-in server on other threads). */
    void settle() {
        // A fixed wait of at least 600 ms (60 rounds of 10 ms) with no end condition, for work
        // that signals no finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Runs the main looper until a window holds a view of the type, and returns it. */
    <V extends View> V awaitView(Class<V> type) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Floats and banners go to the game's WindowManager rather than an Activity layout, so
            // they are looked up among the views added there.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                if (type.isInstance(v)) {
                    return type.cast(v);
                }
            }
            sleep(5);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown; events " + events);
    }

    void idleFor(long ms) {
        // Advances the looper's clock and runs tasks due within ms; finishLogin passes 3100 to get
        // past the 3 s banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen `from` started next, created and shown. */
    <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the Intent, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null Intent is compared as null, so the failure names the expected screen instead of
        // throwing NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        // Built with the started Intent so the screen sees its extras; setup runs it through to
        // resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * After a screen's login: the welcome banner closes after 3 s, the real-name notice (shown to an
     * uncertified account) is agreed to, and the game hears the login.
     */
    String finishLogin() {
        awaitView(LoginSuccessView.class);
        idleFor(3100);
        // Peeked rather than taken, so if no cert notice was started the Intent stays for the
        // test's own open.
        Intent next = shadowOf(game).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(CertNoticeDialogActivity.class.getName())) {
            click(open(game, CertNoticeDialogActivity.class), "ln_cert_notice_agree");
        }
        // Waits for the game's login callback and returns login: plus the account.
        return await("login:");
    }

    static int id(String name) {
        // Resource ids are looked up by name at runtime through ResourcesUtil.
        return ResourcesUtil.get().getId(name);
    }

    static <V extends View> V view(Activity screen, String idName) {
        return screen.findViewById(id(idName));
    }

    static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    static void click(Activity screen, String idName) {
        view(screen, idName).performClick();
    }

    static String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    static void sleep(long ms) {
        try {
            // The checked InterruptedException is wrapped in an AssertionError so the polling
            // helpers need no throws clause.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
