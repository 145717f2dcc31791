/*
 * Robolectric tests that drive MzGameCenterPlatform and its helper classes against a StandInServer
 * and an installed GameCenterApp. They check the Bundles the game-centre side records and the
 * callback strings gathered in heard. setUp starts the server, installs the app, builds an
 * Activity and calls init with appid "2001", then blocks until the game centre has recorded
 * "init". Every test therefore starts initialised. Listeners append short strings to heard, and
 * tests wait on its size to put asynchronous answers in order; tearDown stops the server.
 */
package com.meizu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;

import com.meizu.gamesdk.controller.UpdateController;
import com.meizu.gamesdk.dialog.UpgradeDialog;
import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzGetAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.model.model.PayResultCode;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.meizu.gamesdk.online.core.MzPayGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.GameBarPlatformImpl;
import com.meizu.gamesdk.platform.PlatformState;
import com.meizu.gamesdk.update.model.UpdateInfo;
import com.valrovan.standin.GameCenterApp;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MzGameCenterPlatformTest {
    StandInServer server;
    GameCenterApp gameCenter;
    Activity game;
    /**
     * Log of every callback in arrival order, which tests read by index. Answers can arrive from
     * other threads, so a thread-safe CopyOnWriteArrayList lets adds and the waits' reads run
     * concurrently.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * Account from the latest login callback, which tests read to compare uids.
     */
    MzAccountInfo account;

    /**
     * Shared by login, pay-game login and logout: it keeps the delivered account and logs "login
     * <code>".
     */
    final MzLoginListener loginListener = new MzLoginListener() {
        @Override
        public void onLoginResult(int code, MzAccountInfo info, String msg) {
            account = info;
            heard.add("login " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        // each test has its own storage folders: let the file provider read its roots again
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        gameCenter = GameCenterApp.install(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MzGameCenterPlatform.init(game, "2001", "secret");
        // init answers asynchronously, so block until the game centre holds the "init" Bundle;
        // every assertion on it relies on this wait.
        GameCenterApp.waitFor(gameCenter.account.received, "init");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The target is the size before the call plus one, so calls must not overlap; after it
     * returns, the newest login answer is the last entry of heard.
     */
    void login() throws Exception {
        MzGameCenterPlatform.login(game, loginListener);
        GameCenterApp.waitFor(heard, heard.size() + 1);
    }

    @Test
    public void initTellsTheGameCentreAboutTheGame() {
        Bundle sent = gameCenter.account.received.get("init");
        assertEquals("2001", sent.getString("appid"));
        assertEquals("secret", sent.getString("appkey"));
        assertEquals(game.getPackageName(), sent.getString("packageName"));
        // init also stores the app id in PlatformState, not only in the request it sends.
        assertEquals("2001", PlatformState.getInstance().getAppInfo().getAppId());
    }

    @Test
    public void loginSignsInTheGameCentreAccount() throws Exception {
        login();
        assertEquals("login 0", heard.get(0));
        assertEquals(account.getUid(), PlatformState.getInstance().getAccountInfo().getUid());
        // A plain login sends login_request_type 0, unlike the pay-game variant below.
        assertEquals(0, gameCenter.account.received.get("requestLogin").getInt("login_request_type"));
        // An app the game centre refuses: its error code is mapped, and the account is cleared.
        MzGameCenterPlatform.init(game, "2001", null);
        // heard index 0 is the first, successful login, so this refused attempt lands at index 1.
        login();
        assertEquals("login " + LoginResultCode.LOGIN_ERROR_OTHER, heard.get(1));
        assertNull(PlatformState.getInstance().getAccountInfo());
    }

    @Test
    public void payGameLoginSaysItIsAPayGame() throws Exception {
        MzPayGameCenterPlatform.loginPayGame(game, loginListener);
        GameCenterApp.waitFor(heard, 1);
        assertEquals("login 0", heard.get(0));
        // The pay-game entry point flags its request with is_pay_game true.
        assertTrue(gameCenter.account.received.get("requestLogin").getBoolean("is_pay_game"));
    }

    @Test
    public void loginOffTheMainThreadIsRefused() throws Exception {
        // Both logins are called from a worker thread; they must refuse without contacting the
        // game centre.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                MzGameCenterPlatform.login(game, loginListener);
                MzPayGameCenterPlatform.loginPayGame(game, loginListener);
            }
        });
        t.start();
        t.join();
        // The pay-game login answers on the calling thread, the other on the main thread.
        assertEquals("login 4", heard.get(0));
        // join returned only after the pay-game refusal was logged; the plain login's refusal is
        // posted to the main looper, so it needs its own wait.
        GameCenterApp.waitFor(heard, 2);
        assertEquals("login 4", heard.get(1));
        // Neither refused login produced a requestLogin on the game-centre side.
        assertFalse(gameCenter.account.received.containsKey("requestLogin"));
    }

    @Test
    public void payIsUnpaidUntilThePlayerPays() throws Exception {
        login();
        Bundle order = new Bundle();
        order.putString(MzBuyInfo.ORDER_ID, "o-7");
        MzPayListener listener = new MzPayListener() {
            @Override
            public void onPayResult(int code, Bundle buyInfo, String msg) {
                heard.add("pay " + code + " " + buyInfo.getString(MzBuyInfo.ORDER_ID));
            }
        };
        MzGameCenterPlatform.payOnline(game, order, listener);
        // heard index 0 is the login, so size 2 means the first payOnline has answered while the
        // order is still unpaid.
        GameCenterApp.waitFor(heard, 2);
        // Marks order o-7 paid on the game-centre account; the same Bundle sent again now
        // succeeds.
        gameCenter.account.setPaid("o-7");
        MzGameCenterPlatform.payOnline(game, order, listener);
        GameCenterApp.waitFor(heard, 3);
        // The unpaid attempt is reported as PAY_ERROR_CANCEL, and both answers echo the order id
        // back in buyInfo.
        assertEquals("pay " + PayResultCode.PAY_ERROR_CANCEL + " o-7", heard.get(1));
        assertEquals("pay 0 o-7", heard.get(2));
        assertEquals("2001", gameCenter.account.received.get("requestPay").getString("appid"));
    }

    @Test
    public void resultCodesOfTheGameCentreAreMapped() {
        // Worked mapping: raw login 2 becomes LOGIN_ERROR_CANCEL, while 3001 and even 0 become
        // LOGIN_ERROR_OTHER. Raw pay 100 becomes PAY_ERROR_GAME_SERVICE and 3002 becomes
        // PAY_ERROR_OTHER.
        assertEquals(LoginResultCode.LOGIN_ERROR_CANCEL, LoginResultCode.fixCode(2));
        assertEquals(LoginResultCode.LOGIN_ERROR_OTHER, LoginResultCode.fixCode(3001));
        assertEquals(LoginResultCode.LOGIN_ERROR_OTHER, LoginResultCode.fixCode(0));
        assertEquals(PayResultCode.PAY_ERROR_GAME_SERVICE, PayResultCode.fixCode(100));
        assertEquals(PayResultCode.PAY_ERROR_OTHER, PayResultCode.fixCode(3002));
    }

    @Test
    public void logoutSignsOutHereAndInTheGameCentre() throws Exception {
        login();
        String uid = account.getUid();
        // logout answers through the login listener, so its result shows as "login 0" at index 1.
        MzGameCenterPlatform.logout(game, loginListener);
        // The wait is on the game centre receiving requestLogout, which proves logout went beyond
        // the local state.
        GameCenterApp.waitFor(gameCenter.account.received, "requestLogout");
        assertEquals("login 0", heard.get(1));
        assertNull(PlatformState.getInstance().getAccountInfo());
        login();
        // A login after logout yields a different uid, so the old account is not reused.
        assertFalse(uid.equals(account.getUid()));
    }

    @Test
    public void exitAsksTheGameCentre() throws Exception {
        MzGameCenterPlatform.exitSDK(game, new MzExitListener() {
            @Override
            public void callback(int code, String msg) {
                heard.add("exit " + code + " " + msg);
            }
        });
        GameCenterApp.waitFor(heard, 1);
        // The exit callback carries code 0 and the message "exit", and the request sent carries
        // the appid.
        assertEquals("exit 0 exit", heard.get(0));
        assertEquals("2001", gameCenter.account.received.get("requestExit").getString("appid"));
    }

    @Test
    public void authenticateIdReportsTheGameCentresAnswer() throws Exception {
        MzAuthenticateListener listener = new MzAuthenticateListener() {
            @Override
            public void onAuthenticateIDResult(int code, String msg) {
                heard.add("auth " + code);
            }
        };
        // Before login the answer is code 3002 at index 0. The login that follows adds index 1.
        MzGameCenterPlatform.authenticateID(game, listener);
        GameCenterApp.waitFor(heard, 1);
        login();
        gameCenter.account.certify("2000-02-01");
        // The listener is registered separately and authenticateID gets null, so the "auth 0" at
        // index 2 proves the registered listener receives the answer.
        MzGameCenterPlatform.setMzAuthenticateListener(game, listener);
        MzGameCenterPlatform.authenticateID(game, null);
        GameCenterApp.waitFor(heard, 3);
        assertEquals("auth 3002", heard.get(0));
        assertEquals("auth 0", heard.get(2));
    }

    @Test
    public void authInfoComesFromTheServer() throws Exception {
        login();
        MzAuthInfoListener listener = new MzAuthInfoListener() {
            @Override
            public void onSuccess(int code, MzAuthInfo info) {
                heard.add("info " + code + " " + info.getVerify_status());
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("info failed " + code);
            }
        };
        MzGetAuthInfoListener ageListener = new MzGetAuthInfoListener() {
            @Override
            public void success(int code, int age) {
                heard.add("age " + code + " " + age);
            }

            @Override
            public void fail(int code, String msg) {
                heard.add("age failed " + code);
            }
        };
        // heard index 0 is the login. Uncertified, the auth info comes back as code 2 with verify
        // status 0 (index 1), and the age query as code 0, age 0 (index 2).
        MzGameCenterPlatform.getMzAuthInfo(game, "pkg", account, listener);
        GameCenterApp.waitFor(heard, 2);
        MzGameCenterPlatform.getMzAuthenticationInfo(game, "pkg", account, ageListener);
        GameCenterApp.waitFor(heard, 3);
        // After certify with a 2000 birth date, the info becomes code 0, status 1 (index 3). The
        // age is matched by regex as 20–29 because it depends on today's date.
        gameCenter.account.certify("2000-02-01");
        MzGameCenterPlatform.getMzAuthInfo(game, "pkg", account, listener);
        GameCenterApp.waitFor(heard, 4);
        MzGameCenterPlatform.getMzAuthenticationInfo(game, "pkg", account, ageListener);
        GameCenterApp.waitFor(heard, 5);
        // An account with the same uid but different other fields ("x", "stale") is refused
        // through onFailed with 401.
        MzGameCenterPlatform.getMzAuthInfo(game, "pkg", new MzAccountInfo("x", account.getUid(), "stale"), listener);
        GameCenterApp.waitFor(heard, 6);
        assertEquals("info 2 0", heard.get(1));
        assertEquals("age 0 0", heard.get(2));
        assertEquals("info 0 1", heard.get(3));
        assertTrue(heard.get(4).matches("age 1 2[0-9]"));
        assertEquals("info failed 401", heard.get(5));
    }

    @Test
    public void roleInfoReachesTheServerWithTheUid() throws Exception {
        login();
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Knight");
        MzGameCenterPlatform.submitRoleInfo(game, role);
        // The role arrives asynchronously on the server, keyed by the logged-in uid.
        GameCenterApp.waitFor(server.meizu.roles, account.getUid());
        assertEquals("Knight", server.meizu.roles.get(account.getUid()).get("roleName"));
        role.remove("roleName");
        try {
            // With roleName removed, submitRoleInfo throws ParamsException straight away on the
            // calling thread.
            MzGameCenterPlatform.submitRoleInfo(game, role);
            fail();
        } catch (ParamsException expected) {
        }
    }

    @Test
    public void roleInfoThatFailedIsSentAgainAtInit() throws Exception {
        login();
        // The server is stopped first, so this submission fails.
        server.stop();
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Knight");
        MzGameCenterPlatform.submitRoleInfo(game, role);
        String uid = account.getUid();
        // Poll for up to about 5 seconds, idling the main looper, until the failed role has been
        // stored in the "mz_game_role_info" preferences.
        for (int i = 0; i < 500 && game.getSharedPreferences("mz_game_role_info", 0).getAll().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A new server plus a second init must resend the stored role under the uid captured
        // before.
        server = StandInServer.startAndPoint();
        MzGameCenterPlatform.init(game, "2001", "secret");
        GameCenterApp.waitFor(server.meizu.roles, uid);
        assertEquals("r1", server.meizu.roles.get(uid).get("roleId"));
    }

    /** An update is offered, downloaded and installed; the installer gets a content URI it may read. */
    @Test
    public void updateInstallHandsOverAContentUri() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.mVersionCode = 2;
        info.mVersionName = "2.0";
        // The update offered on the server serves the bytes "new package" at version code 2.
        info.mDownloadUrl = server.baseUrl() + "/sdk/download/" + server.fusion.offerUpdate("1", "0", 2, "new package".getBytes("UTF-8"));
        new UpdateController(game, info).show();
        // Accepting the first dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Up to 1000 rounds of 10 ms: idle the looper, accept the dialog with that title once it
        // shows, then check whether an install activity has been started.
        for (int i = 0; i < 1000 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            if (offer.isShowing() && "新版本已下载".equals(shadowOf(offer).getTitle().toString())) {
                offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            install = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI with read permission, not a file path. Reading it
        // through the resolver must return the downloaded bytes, which needs the FileProvider
        // roots reset in setUp.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("new package", new String(game.getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
    }

    /** The upgrade dialog shows the new version's description; its button tells the listener. */
    @Test
    public void upgradeDialogShowsTheDescription() {
        UpdateInfo info = new UpdateInfo();
        // The description contains HTML; the dialog must show it as plain text, "faster start".
        info.mVersionDesc = "<b>faster</b> start";
        final boolean[] confirmed = new boolean[1];
        UpgradeDialog upgrade = new UpgradeDialog(game, info);
        upgrade.setListener(new UpgradeDialog.UpgradeCallback() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        upgrade.show();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("faster start", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's callback reach onConfirm before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void gameBarFollowsTheGame() throws Exception {
        login();
        // The lifecycle calls mirror a game's order: init, onResume, showGameBar, onPause, then
        // hide and destroy.
        GameBarPlatformImpl bar = new GameBarPlatformImpl(game, Gravity.END);
        bar.init();
        bar.onResume();
        bar.showGameBar();
        bar.onPause();
        // onPause is the last call forwarded, so waiting for it covers the earlier ones.
        GameCenterApp.waitFor(gameCenter.bar.received, "onPause");
        assertTrue(gameCenter.bar.shown);
        assertEquals(Gravity.END, gameCenter.bar.received.get("init").getInt("gamebar_gravity"));
        assertTrue(gameCenter.bar.received.containsKey("onResume"));
        Bundle pause = gameCenter.bar.received.get("onPause");
        // The pause Bundle carries the logged-in uid and the appid from setUp's init.
        assertEquals(account.getUid(), pause.getString("accountUid"));
        assertEquals("2001", pause.getString("appid"));
        bar.hideGameBar();
        GameCenterApp.waitFor(gameCenter.bar.received, "hideGameBar");
        assertFalse(gameCenter.bar.shown);
        bar.destroy();
    }
}
