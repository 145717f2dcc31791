package com.meizu.gamesdk.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.utils.TaskExecutor;

/**
 * Sends the logout request off the main thread and unbinds afterwards.
 */
final class LogoutController$2 extends AsyncTask<Void, Void, Void> {
    final LogoutController owner;
    private Bundle extra;
    
    LogoutController$2(LogoutController owner, Bundle extra) {
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        IAccountAuthService authService = owner.connector.getService();
        // A null service means the binding is not ready. It is logged on the posted task, just
        // like a remote failure.
        if (authService != null) {
            try {
                String packageName = owner.context.getApplicationContext().getPackageName();
                extra.putString("packageName", packageName);
                extra.putInt("key_sdk_version", 1);
                // The null response means no reply is awaited.
                authService.requestLogout(extra, null);
            } catch (RemoteException e) {
                Log.w("LogoutController", e);
                TaskExecutor.post(new Runnable() {
                    @Override
                    public final void run() {
                        LogoutController.releaseLogoutLog();
                    }
                });
            }
        } else {
            TaskExecutor.post(new Runnable() {
                @Override
                public final void run() {
                    LogoutController.releaseLogoutLog();
                }
            });
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        // Runs whether or not the request was sent, so the binding never outlives the task.
        owner.connector.unbind();
    }
}
