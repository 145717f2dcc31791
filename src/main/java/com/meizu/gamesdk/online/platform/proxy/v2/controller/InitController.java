/*
 * Holds what one init round needs: the Context, the app credentials and a ServiceBinder for the
 * game centre's account auth service, created in the constructor. InitRequestTask reads these
 * package-visible fields to send init and then unbinds. The static helpers look up a package's
 * versionCode and versionName through PackageManager, falling back to 0 and "" when the lookup
 * throws.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.base.controller.binder.ServiceBinder;
import com.meizu.gamesdk.model.model.AppInfo;

public final class InitController {
    Context context;
    ServiceBinder<IAccountAuthService> serviceHolder;

    AppInfo appInfo;

    public InitController(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;

        // Every callback except convert is empty; InitRequestTask gets the connection through
        // getService instead.
        ServiceBinder.ServiceBinderListener<IAccountAuthService> listener
                = new ServiceBinder.ServiceBinderListener<IAccountAuthService>() {

            @Override
            public IAccountAuthService convert(IBinder service) {
                return IAccountAuthService.Stub.asInterface(service);
            }

            @Override
            public void onServiceConnected(IAccountAuthService service) {

            }

            @Override
            public void onServiceDisconnected(IAccountAuthService service) {

            }

            @Override
            public void onServiceFailed() {

            }
        };
        serviceHolder = new ServiceBinder<IAccountAuthService>(
                context,
                listener,
                "com.meizu.account.auth.service",
                "com.meizu.gamecenter.service",
                context.getApplicationContext().getPackageName());
    }

    /**
     * Returns 0 when the package is not installed or any other exception occurs, so a failed
     * lookup looks the same as a real code of 0.
     */
    public static int getVersionCode(String key, Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(key, 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.w("InitController", e);
        }
        return versionCode;
    }

    /**
     * Returns "" on failure; on success it returns the package's versionName as PackageInfo gives
     * it, which may be null.
     */
    public static String getVersionName(String key, Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(key, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.w("InitController", e);
        }
        return versionName;
    }
}
