/* Stand-in for the Heepay pay plugin (com.heepay.plugin.api, a vendor jar): pay(...) starts no payment; it answers the
 * calling activity's onActivityResult (result code 4128, extra "respCode") as the plugin does, with "-1" (not paid)
 * unless a test's own call to setPaid(true) says otherwise. */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class HeepayPlugin {

    public static final int RESULT_CODE = 4128;
    private static boolean paid;

    /** For tests only: whether the next payments come back paid. */
    public static void setPaid(boolean paid) {
        HeepayPlugin.paid = paid;
    }

    public static void pay(final Activity activity, String token) {
        final Intent data = new Intent().putExtra("respCode", paid ? "01" : "-1");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, RESULT_CODE, RESULT_CODE, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
