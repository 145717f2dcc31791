/*
 * Turns a broadcast with action UNITY_NOTIFICATOR into a system notification. Its title, text,
 * request code and target package come from the intent extras. On API 26 and above it first makes
 * sure its notification channel exists. A tap opens the target package's launcher activity in a
 * new task.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarms DeviceUtils schedules (action UNITY_NOTIFICATOR) and posts their notification;
 * a tap opens the launcher activity of the package named by the "appname" extra.
 */
public class AndroidNotificator extends BroadcastReceiver {

    public static final String ACTION = "UNITY_NOTIFICATOR";
    private static final String CHANNEL_ID = "valrovan_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no intent, are ignored.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String appName = intent.getStringExtra("appname");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // Defaults to 0. The same number is both the notification id and the PendingIntent request
        // code, so two alarms with the same code replace each other's notification.
        int requestCode = intent.getIntExtra("requestCode", 0);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        // Notification channels are required from API 26; creating one that already exists again
        // on a later alarm is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // If the application has no icon set, a system info icon is used, because a notification
        // without a small icon cannot be posted.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(appName != null ? appName : context.getPackageName());
        // launch is null when the package has no launcher activity; the notification is then shown
        // without a tap action.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code; FLAG_IMMUTABLE stops other apps from changing the intent.
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(requestCode, builder.build());
    }
}
