package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.binder.ServiceBinder;

/**
 * Fire-and-forget logout: binds to the auth service in the game service package and sends a logout
 * request. Callers get no result.
 */
public final class LogoutController {
    Context context;
    ServiceBinder<IAccountAuthService> connector;
    
    public LogoutController(Context context) {
        this.context = context;
        // Only binding errors are acted on. The background task fetches the service itself, so
        // connect and disconnect are ignored.
        AuthServiceListener<IAccountAuthService> listener = new AuthServiceListener<IAccountAuthService>() {
            @Override
            public final void onConnected(IAccountAuthService authService) {
            }

            @Override
            public final void onDisconnected() {
            }

            @Override
            public final void onError() {
                releaseLogoutLog();
            }
        };
        connector = new ServiceBinder<IAccountAuthService>(
                context, listener,
                "com.meizu.account.auth.service",
                "com.meizu.gamecenter.service",
                context.getApplicationContext().getPackageName());
    }

    public final void logout() {
        Bundle extra = new Bundle();
        // UI visibility flags are sent only when the context is an Activity, since only that has a
        // window.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            extra.putInt("systemUiVisibility", systemUiVisibility);
        }
        new LogoutController$2(this, extra).execute();
    }

    static void releaseLogoutLog() {
        Log.e("LogoutController", "service exception");
    }
}
