package com.valrovan.example.meizu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.GameBarPlatformImpl;
import com.valrovan.standin.GameCenterApp;
import com.valrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Meizu part as a game calls it, against the stand-in game centre and server; prints each callback.
 * Start: mvn -B test -Dtest=MeizuExample
 */
@RunWith(RobolectricTestRunner.class)
public class MeizuExample {
    /**
     * Copy-on-write, so it can be read while a callback adds a line.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * Filled by the login callback; the role submit and auth info need it, so login must come
     * first.
     */
    MzAccountInfo account;

    void print(String line) {
        System.out.println("[meizu example] " + line);
        heard.add(line);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        GameCenterApp gameCenter = GameCenterApp.install(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            MzGameCenterPlatform.init(game, "2001", "example-app-secret");
            GameCenterApp.waitFor(gameCenter.account.received, "init");
            print("init -> game centre got appid " + gameCenter.account.received.get("init").getString("appid"));

            MzLoginListener loginListener = new MzLoginListener() {
                @Override
                public void onLoginResult(int code, MzAccountInfo info, String msg) {
                    // A callback with no info keeps the account from an earlier login.
                    if (info != null) {
                        account = info;
                    }
                    print("login/logout -> " + code + (info != null ? " " + info.getName() + " uid " + info.getUid() : " " + msg));
                }
            };
            MzGameCenterPlatform.login(game, loginListener);
            // Two lines: the init print and the login callback.
            GameCenterApp.waitFor(heard, 2);

            Bundle role = new Bundle();
            role.putString("roleId", "r-1");
            role.putString("roleName", "Knight");
            role.putString("roleLevel", "12");
            MzGameCenterPlatform.submitRoleInfo(game, role);
            // The server keeps roles under the account's uid, so the uid from login finds the role
            // just sent.
            GameCenterApp.waitFor(server.meizu.roles, account.getUid());
            print("submitRoleInfo -> server keeps " + server.meizu.roles.get(account.getUid()));

            MzGameCenterPlatform.getMzAuthInfo(game, game.getPackageName(), account, new MzAuthInfoListener() {
                @Override
                public void onSuccess(int code, MzAuthInfo info) {
                    print("getMzAuthInfo -> " + code + " verify_status " + info.getVerify_status() + " age " + info.getAge());
                }

                @Override
                public void onFailed(int code, String msg) {
                    print("getMzAuthInfo failed -> " + code + " " + msg);
                }
            });
            // The fourth line is the auth callback; the role print made three.
            GameCenterApp.waitFor(heard, 4);

            Bundle order = new Bundle();
            order.putString(MzBuyInfo.ORDER_ID, "order-1");
            order.putString(MzBuyInfo.PRODUCT_SUBJECT, "60 gems");
            order.putString(MzBuyInfo.ORDER_AMOUNT, "6.00");
            MzPayListener payListener = new MzPayListener() {
                @Override
                public void onPayResult(int code, Bundle buyInfo, String msg) {
                    print("payOnline " + buyInfo.getString(MzBuyInfo.ORDER_ID) + " -> " + code + " " + msg);
                }
            };
            MzGameCenterPlatform.payOnline(game, order, payListener);
            GameCenterApp.waitFor(heard, 5);
            gameCenter.account.setPaid("order-1");
            MzGameCenterPlatform.payOnline(game, order, payListener);
            GameCenterApp.waitFor(heard, 6);

            GameBarPlatformImpl bar = new GameBarPlatformImpl(game, Gravity.TOP | Gravity.START);
            bar.init();
            bar.onResume();
            bar.showGameBar();
            bar.onPause();
            GameCenterApp.waitFor(gameCenter.bar.received, "onPause");
            print("game bar -> service got " + gameCenter.bar.received.keySet() + ", pause sent uid "
                    + gameCenter.bar.received.get("onPause").getString("accountUid") + ", shown " + gameCenter.bar.shown);
            bar.hideGameBar();
            bar.destroy();

            MzGameCenterPlatform.logout(game, loginListener);
            GameCenterApp.waitFor(gameCenter.account.received, "requestLogout");

            MzGameCenterPlatform.exitSDK(game, new MzExitListener() {
                @Override
                public void callback(int code, String msg) {
                    print("exitSDK -> " + code + " " + msg);
                }
            });
            // Nine lines after exit: the eight before it include the logout answer through
            // loginListener.
            GameCenterApp.waitFor(heard, 9);
        } finally {
            // Stopped in finally, so the server is shut down even when a wait fails.
            server.stop();
        }
    }
}
