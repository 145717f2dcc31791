/*
 * Restarts the application through DeviceUtils.restartApp, using the Context given at
 * construction, each time this Runnable is run.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.sdk.util.DeviceUtils;

/**
 * 全量更新完成后重启应用
 */
class RestartRunnable implements Runnable {
    final AppCompatUpdateManager manager;
    final Context context;

    RestartRunnable(AppCompatUpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        DeviceUtils.restartApp(context);
    }
}
