/* Stand-in for the game-centre app (package com.meizu.gamecenter.service) that the Meizu part talks to:
 * its account service (action com.meizu.account.auth.service) and its game-bar service (action
 * com.meizu.gamecenter.gamebar.service), installed into Robolectric so that the SDK's binds reach them. */
package com.valrovan.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public class GameCenterApp {
    public static final String PACKAGE = "com.meizu.gamecenter.service";
    /** Accounts the app has signed in, by uid; MeizuServer answers for these. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(1000);

    public final AccountService account = new AccountService();
    public final BarService bar = new BarService();

    /** Installs the app (version 4.5.0) and points the SDK's two binds at its services. */
    public static GameCenterApp install(Application app) {
        GameCenterApp gameCenter = new GameCenterApp();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 4005000;
        info.versionName = "4.5.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.meizu.account.auth.service").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".AccountAuthService"), gameCenter.account);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.meizu.gamecenter.gamebar.service").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".GameBarService"), gameCenter.bar);
        return gameCenter;
    }

    /** Runs the main looper until the map holds key (10 s at most), as the SDK's calls come back. */
    public static void waitFor(Map<String, ?> map, String key) throws InterruptedException {
        for (int i = 0; i < 1000 && !map.containsKey(key); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!map.containsKey(key)) {
            throw new AssertionError("no " + key);
        }
    }

    /** Runs the main looper until the collection holds size items (10 s at most). */
    public static void waitFor(Collection<?> items, int size) throws InterruptedException {
        for (int i = 0; i < 1000 && items.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (items.size() < size) {
            throw new AssertionError("only " + items);
        }
    }

    public static class Account {
        public final String uid;
        public final String name;
        volatile String token;
        volatile String birthday;

        Account(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    /** Signs in, bills and checks real names. Billing: an order is unpaid unless setPaid names it. */
    public static class AccountService extends IAccountAuthService.Stub {
        /** The last request of each kind, by method name. */
        public final Map<String, Bundle> received = new ConcurrentHashMap<String, Bundle>();
        private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
        private volatile Account signedIn;

        /** A test's own call: the player paid this order. */
        public void setPaid(String orderId) {
            paidOrders.add(orderId);
        }

        /** A test's own call: the signed-in player proved their identity, born on birthday (yyyy-MM-dd). */
        public void certify(String birthday) {
            signedIn.birthday = birthday;
        }

        @Override
        public void init(Bundle params, IAccountAuthResponse response) {
            received.put("init", params);
        }

        /** Signs in (a new account after a logout) and gives it a new session token. */
        @Override
        public void requestLogin(Bundle params, IAccountAuthResponse response) throws RemoteException {
            received.put("requestLogin", params);
            if (params.getString("appid") == null || params.getString("appkey") == null) {
                response.onError(3001, "unknown app");
                return;
            }
            Account account = signedIn;
            if (account == null) {
                String uid = String.valueOf(NEXT_UID.incrementAndGet());
                account = new Account(uid, "player" + uid);
                ACCOUNTS.put(uid, account);
                signedIn = account;
            }
            account.token = UUID.randomUUID().toString();
            Bundle result = new Bundle();
            result.putString("accountName", account.name);
            result.putString("accountUid", account.uid);
            result.putString("authToken", account.token);
            response.onResult(result);
        }

        @Override
        public void requestPay(Bundle params, IAccountAuthResponse response) throws RemoteException {
            received.put("requestPay", params);
            if (signedIn == null) {
                response.onError(3002, "not signed in");
            } else if (params.getString("orderId") != null && paidOrders.contains(params.getString("orderId"))) {
                Bundle result = new Bundle();
                result.putBoolean("paySuccess", true);
                response.onResult(result);
            } else {
                response.onError(2, "unpaid");
            }
        }

        @Override
        public void requestLogout(Bundle params, IAccountAuthResponse response) {
            received.put("requestLogout", params);
            Account account = signedIn;
            if (account != null) {
                account.token = null;
                signedIn = null;
            }
        }

        @Override
        public void requestAuthenticateID(Bundle params, IAccountAuthResponse response) throws RemoteException {
            received.put("requestAuthenticateID", params);
            Account account = signedIn;
            if (account == null) {
                response.onError(3002, "not signed in");
                return;
            }
            Bundle result = new Bundle();
            result.putInt("code", account.birthday != null ? 0 : 1);
            result.putString("msg", account.birthday != null ? "certified" : "not certified");
            response.onResult(result);
        }

        /** The player leaves the game. */
        @Override
        public void requestExit(Bundle params, IAccountAuthResponse response) throws RemoteException {
            received.put("requestExit", params);
            Bundle result = new Bundle();
            result.putInt("code", 0);
            result.putString("msg", "exit");
            response.onResult(result);
        }
    }

    /** Shows or hides the bar over the game; on resume it asks the game for a snapshot. */
    public static class BarService extends IMzGameBarService.Stub {
        public final Map<String, Bundle> received = new ConcurrentHashMap<String, Bundle>();
        public volatile boolean shown;

        @Override
        public void init(Bundle params) {
            received.put("init", params);
        }

        @Override
        public void onResume(Bundle params, IMzGameBarResponse response) throws RemoteException {
            received.put("onResume", params);
            response.onTakeSnapshot();
        }

        @Override
        public void onPause(Bundle params) {
            received.put("onPause", params);
        }

        @Override
        public void showGameBar(Bundle params) {
            received.put("showGameBar", params);
            shown = true;
        }

        @Override
        public void hideGameBar(Bundle params) {
            received.put("hideGameBar", params);
            shown = false;
        }
    }
}
