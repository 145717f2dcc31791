/*
 * Base for controllers that must restart a request when the game center asks for it. register runs
 * its work at most once per instance. If the installed game center service is new enough, it
 * listens for the game center's run broadcast and opens the game center's retry transfer screen.
 * Each broadcast received afterwards calls the subclass's onRetryRequired.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public abstract class RetryController {
    final String tag = RetryController.class.getSimpleName();
    /**
     * This is created only when the version check passes, and is otherwise left null.
     */
    BroadcastReceiver receiver;
    /**
     * This is true until the first register call, which always sets it to false.
     */
    protected boolean registerPending = true;
    
    /**
     * 仅执行一次：游戏框架版本足够时，注册重试广播接收器并启动重试中转界面
     */
    protected final void register(final Activity activity) {
        if (registerPending) {
            // Example: a version code of 4001000 skips both the receiver and the activity start.
            // registerPending still becomes false below, so later calls do nothing even after the
            // game center is updated.
            if (RoleInfoStore.getVersionCode(
                    "com.meizu.gamecenter.service", activity) >= 4002000) {
                IntentFilter filter = new IntentFilter(
                        "com.meizu.gamecenter.service.run");
                receiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // A receiver registered without a handler runs onReceive on the main
                        // thread, so onRetryRequired runs there each time the broadcast arrives.
                        onRetryRequired();
                    }
                };
                // Registered on the application context, so it is not tied to this activity's
                // lifetime.
                // The game centre is another app, so the receiver must be exported (API 33+).
                if (Build.VERSION.SDK_INT >= 33) {
                    activity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    activity.getApplicationContext().registerReceiver(receiver, filter);
                }
                // The start is posted to the UI thread. Any exception, such as the target activity
                // being absent, is logged and swallowed, so register never fails here.
                activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ComponentName component = new ComponentName(
                          "com.meizu.gamecenter.service",
                          "com.meizu.account.login.RetryTransferActivity");
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(component);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.w(tag, e);
                    }
                }});
            }
            registerPending = false;
        }
    }
    
    /**
     * Subclasses put their retry action here. It can fire more than once, once per received
     * broadcast.
     */
    protected abstract void onRetryRequired();
}
