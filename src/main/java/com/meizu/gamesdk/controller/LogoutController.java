/*
 * Asks the account auth service to log the current app out, without reporting any result to the
 * caller. The constructor prepares a binder for the auth service in the game center package.
 * logout captures the window's UI visibility, when the context is an Activity, and hands it to a
 * background task. The task fetches the service, sends the logout request, logs any failure, and
 * unbinds the connector once it finishes.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.binder.ServiceBinder;
import com.meizu.gamesdk.utils.TaskExecutor;

public final class LogoutController {
    Context context;
    /**
     * Bound to the auth service action in the game center package, with this app's package name
     * passed along. LogoutTask unbinds it after each logout attempt.
     */
    ServiceBinder<IAccountAuthService> connector;
    
    public LogoutController(Context context) {
        this.context = context;
        // The connect and disconnect callbacks do nothing, because LogoutTask pulls the service
        // through getService. Only a binding error is logged.
        AuthServiceListener<IAccountAuthService> listener = new AuthServiceListener<IAccountAuthService>() {
            @Override
            public final void onConnected(IAccountAuthService authService) {
            }

            @Override
            public final void onDisconnected() {
            }

            @Override
            public final void onError() {
                logServiceException();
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
        // A non-Activity context sends no systemUiVisibility entry, so the bundle may reach the
        // service without it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            extra.putInt("systemUiVisibility", systemUiVisibility);
        }
        // AsyncTask.execute must be called on the UI thread. The bundle belongs to the task from
        // here on, and the task adds to it on the worker thread.
        new LogoutTask(this, extra).execute();
    }

    static void logServiceException() {
        Log.e("LogoutController", "service exception");
    }

    static final class LogoutTask extends AsyncTask<Void, Void, Void> {
        final LogoutController owner;
        private Bundle extra;
    
        LogoutTask(LogoutController owner, Bundle extra) {
            this.owner = owner;
            this.extra = extra;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // When no service is available, the attempt is only logged. The caller gets no signal
            // either way.
            IAccountAuthService authService = owner.connector.getService();
            if (authService != null) {
                try {
                    String packageName = owner.context.getApplicationContext().getPackageName();
                    extra.putString("packageName", packageName);
                    extra.putInt("key_sdk_version", 1);
                    // A null response makes the call fire-and-forget: nothing reports whether the
                    // logout succeeded.
                    authService.requestLogout(extra, null);
                } catch (RemoteException e) {
                    Log.w("LogoutController", e);
                    // Both failure paths log through TaskExecutor.post rather than calling the
                    // logger directly from the worker thread.
                    TaskExecutor.post(new Runnable() {
                        @Override
                        public final void run() {
                            LogoutController.logServiceException();
                        }
                    });
                }
            } else {
                TaskExecutor.post(new Runnable() {
                    @Override
                    public final void run() {
                        LogoutController.logServiceException();
                    }
                });
            }
            return null;
        }
    
        @Override
        protected final void onPostExecute(Void result) {
            // This runs on the UI thread after doInBackground, whichever branch was taken. The
            // binding is therefore released on success and on failure alike.
            owner.connector.unbind();
        }
    }
}
