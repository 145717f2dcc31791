/*
 * Shows a LoginSuccessView in an application window at the top center of the given activity, and
 * removes it on request. A new show first removes any previous view. The view is built on the
 * calling thread and added to the window through runOnUiThread. Removal also calls destroyTask on
 * the view. destroy clears the view and the singleton, so the next getInstance creates a new
 * manager.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

public class LoginSuccessViewManger {

    /**
     * Not cleared on removal, so the next show calls remove on the old view again, and any failure
     * there is caught.
     */
    LoginSuccessView mLoginSuccessView;

    private static LoginSuccessViewManger sInstance;

    private LoginSuccessViewManger() {

    }

    public static synchronized LoginSuccessViewManger getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessViewManger();
        }
        return sInstance;
    }

    public void showLoginSuccessView(final Activity activity, UserBean bean,
                                     boolean isShow, long showTime, LoginSuccessView.Listener listener) {
        if (mLoginSuccessView != null) {
            // Uses the new activity's window manager, so a view added to a different activity's
            // window can fail to be removed here; that failure is caught and printed.
            removeLoginSuccessView(activity);
        }
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touch-modal, so input keeps going to the activity; outside touches
        // are still reported to the view.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window animation style is looked up by name through ResourcesUtil.
        layoutParams.windowAnimations = ResourcesUtil.get().getStyle("ln5_style_window_login_success_top_dialog");
        // Also switches the activity's own window to fullscreen.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLoginSuccessView = new LoginSuccessView(activity, bean, isShow,
                showTime, layoutParams, listener);
        // Only the addView is posted to the UI thread; the view itself is constructed on the
        // calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindowManager().addView(mLoginSuccessView, layoutParams);
            }
        });
    }

    public void removeLoginSuccessView(final Activity activity) {
        try {
            if (mLoginSuccessView != null) {
                activity.getWindowManager().removeView(mLoginSuccessView);
                mLoginSuccessView.destroyTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        mLoginSuccessView = null;
        sInstance = null;
    }

}
