package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.ui.HuoLoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.standin.OfficialServer;
import com.valrovan.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What a person does at the screen, for the examples: open the screen a call started, type, press, wait for
 * the game to hear something.
 */
class ExampleRun {

    final StandInServer server;
    final GameActivity game;

    ExampleRun() throws Exception {
        server = StandInServer.startAndPoint();
        System.out.println("[example] stand-in server at " + server.baseUrl());
        // The device is on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type WIFI, subtype 0, available and connected; mTypeName is also set by reflection, so
        // getTypeName reports WIFI as well as the type constant.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The device has an Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
        // setup() runs create, start and resume, so GameActivity.onCreate has already called
        // sdk.onCreate and registered its listeners when the constructor returns.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the main looper until the game hears a line starting with prefix. */
    String hear(String prefix) {
        // Each round idles the main looper so posted callbacks run, then scans an array copy of
        // heard, so removing the matched line inside the loop is allowed.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : game.heard.toArray(new String[0])) {
                if (line.startsWith(prefix)) {
                    // The matched line is consumed: two hear("pay") calls need two pay lines,
                    // which GameExample's two charges give.
                    game.heard.remove(line);
                    return line;
                }
            }
            pause(10);
        }
        throw new AssertionError("the game heard no \"" + prefix + "\" in " + game.heard);
    }

    /** Waits for the next screen that {@code from} starts, and opens it. */
    <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity pops the Intent, so each started screen is opened once; if the
        // first screen started is the wrong class the call fails, even when the right one comes
        // later.
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
            pause(10);
        }
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
        }
        System.out.println("[example] screen " + screen.getSimpleName());
        // Building the screen with the caught Intent gives it the extras its caller put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs a certified account that the server holds in on the official hub's account screen. */
    String officialLogin(String account, String password) {
        OfficialServer.Account a = new OfficialServer.Account();
        a.account = account;
        a.password = password;
        a.mobile = "13800000001";
        a.accountType = 3;
        a.certStatus = 2;
        a.uid = "u-" + account;
        server.official.accounts.put(account, a);
        game.login();
        IndexActivity index = open(game, IndexActivity.class);
        press(index, "ln4_index_account_btn");
        LoginActivity login = open(index, LoginActivity.class);
        type(login, "ln5_login_accout_edt", account);
        type(login, "ln5_login_psw_edt", password);
        press(login, "ln5_login_submit_btn");
        // The welcome banner is a window, not an Activity, so it is awaited through the window
        // manager; 3100 ms of looper clock then lets its 3 s timer run out before the login line
        // is awaited.
        awaitWindow(LoginSuccessView.class);
        wait(3100);
        return hear("login");
    }

    /** Logs an account that the channel's server holds in on the channel's screen, as its first sub-account. */
    String channelLogin(String account, String password) {
        game.login();
        HuoLoginActivity login = open(game, HuoLoginActivity.class);
        type(login, "huo_sdk_et_account", account);
        type(login, "huo_sdk_et_password", password);
        press(login, "huo_sdk_btn_login");
        ListView accounts = null;
        // The account list appears only after the server answers; each round advances the looper
        // clock 10 ms and sleeps 10 ms real time.
        for (long end = System.currentTimeMillis() + 15000; accounts == null && System.currentTimeMillis() < end; ) {
            wait(10);
            accounts = (ListView) find(login, "huo_sdk_lv_account_list");
            pause(10);
        }
        // Row 0 is built from the adapter and clicked, which picks the first sub-account.
        accounts.getAdapter().getView(0, null, accounts).performClick();
        return hear("login");
    }

    /** Runs the main looper until the game's window manager shows a view of the type. */
    void awaitWindow(Class<? extends View> type) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Views added through the WindowManager, such as LoginSuccessView, belong to no
            // Activity layout, so the shadow's list of added views is searched.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                if (type.isInstance(v)) {
                    return;
                }
            }
            pause(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Scans with the game's scan call: the camera is the device, so the picture it takes is one the run makes
     * of the QR code that the server shows; the scanner's answer goes back to the game.
     */
    void scan(String code) throws Exception {
        // Granted first, so the CAMERA permission check finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.scan("login on PC");
        ShadowActivity.IntentForResult scan = null;
        for (long end = System.currentTimeMillis() + 15000; scan == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            scan = shadowOf(game).getNextStartedActivityForResult();
        }
        // The request the game started for result is replayed into RequestPermissionActivity,
        // which in turn starts the capture screen for result.
        RequestPermissionActivity scanner = Robolectric.buildActivity(RequestPermissionActivity.class, scan.intent).setup().get();
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // A 240×240 QR matrix of the code is painted pixel by pixel, black for set bits and white
        // otherwise, and becomes the camera's picture.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Returned as the "data" extra with RESULT_OK, the form a camera capture uses for a
        // thumbnail; the scanner then puts scan_result on its own result.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        System.out.println("[example] scanned " + shadowOf(scanner).getResultIntent().getStringExtra("scan_result"));
        // The scanner's result code and Intent go back to the game as the answer to its original
        // request.
        shadowOf(game).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        for (long end = System.currentTimeMillis() + 15000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        System.out.println("[example] toast " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper run for a while of its own clock. */
    void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The address a web screen was opened with, without its query (which carries the access token). */
    static String page(Activity web) {
        return String.valueOf(web.getIntent().getStringExtra("extra_url")).split("\\?")[0];
    }

    static void type(Activity screen, String idName, String text) {
        ((TextView) find(screen, idName)).setText(text);
    }

    static void press(Activity screen, String idName) {
        find(screen, idName).performClick();
    }

    static View find(Activity screen, String idName) {
        // ResourcesUtil turns the resource name into an id, so views are found by their name
        // string.
        return screen.findViewById(ResourcesUtil.get().getId(idName));
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
