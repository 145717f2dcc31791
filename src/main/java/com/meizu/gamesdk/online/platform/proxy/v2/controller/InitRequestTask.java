/*
 * Sends the one-time init request to the account auth service off the main thread as an AsyncTask.
 * doInBackground gets the service from the controller's binder and sends app id, key, package
 * name, version code, version name and SDK version 1, with no response callback. onPostExecute
 * then unbinds on the main thread, whether or not the send worked.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.utils.TaskExecutor;

public final class InitRequestTask extends AsyncTask {
    final InitController controller;

    public InitRequestTask(InitController controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object params[]) {
       return sendInitRequest();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after the background step, so the binding is released whether or
        // not a send happened.
        controller.serviceHolder.unbind();
    }

    /**
     * Returns Void, so doInBackground always hands null to onPostExecute.
     */
    private Void sendInitRequest() {
        IAccountAuthService authService = controller.serviceHolder.getService();
        if (authService != null) {
            try {
                Bundle bundle = new Bundle();
                String appId = controller.appInfo.getAppId();
                String appKey = controller.appInfo.getAppKey();
                int versionCode = InitController.getVersionCode(controller.context.getPackageName(), controller.context);
                String versionName = InitController.getVersionName(controller.context.getPackageName(), controller.context);
                bundle.putString("appid", appId);
                bundle.putString("appkey", appKey);
                bundle.putString("packageName", controller.context.getPackageName());
                bundle.putInt("vc", versionCode);
                bundle.putString("vn", versionName);
                bundle.putInt("key_sdk_version", 1);
                // The null response means the result of init is never read.
                authService.init(bundle, null);
            } catch (RemoteException e) {
                Log.w("InitController", e);
                // A remote failure is only logged, on the main thread; no caller is told.
                TaskExecutor.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("InitController", "service exception");
                    }
                });
            }
        } else {
        // Logs the same message when the binder yields no service.
        TaskExecutor.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Log.e("InitController", "service exception");
            }
        });
        }
        return null;
    }
}
