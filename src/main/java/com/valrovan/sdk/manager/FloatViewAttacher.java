/*
 * Runnable posted to the UI thread by RebateManager.showFloatView: it adds the manager's current
 * floatView to the activity's window with the prepared layout params, then starts the view's
 * auto-hide.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.view.WindowManager.LayoutParams;

class FloatViewAttacher implements Runnable {
    final Activity activity;
    final LayoutParams params;
    final RebateManager manager;

    FloatViewAttacher(RebateManager manager, Activity activity, LayoutParams params) {
        this.manager = manager;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        activity.getWindowManager().addView(manager.floatView, params);
        manager.floatView.autoHide();
    }
}
