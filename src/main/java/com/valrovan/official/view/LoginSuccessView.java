/*
 * Builds a horizontal banner from the ln4_login_success layout, fills its text and button from the
 * UserBean and the isShow flag, and schedules an automatic close on the main looper. Both the
 * button and the timer end in the caller's Listener. A click first cancels the timer, so only
 * btnClickListener runs; an unclicked banner gets closeListener after showTime. destroyTask must
 * be called when the banner is removed early, or the delayed close still fires.
 */
package com.valrovan.official.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

/**
 * Banner shown at the top of the game after a login. With isShow false it welcomes the account and
 * offers to switch account; with isShow true it says the account has no phone bound and offers to
 * bind one. After showTime ms the listener's closeListener runs on the UI thread.
 */
public class LoginSuccessView extends LinearLayout {

    public interface Listener {
        void closeListener();

        void btnClickListener();
    }

    /**
     * Bound to the main looper, so closeListener runs on the UI thread whichever thread builds the
     * view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCloseTask;

    /**
     * listener is used without a null check in both the click handler and the timer, so it must
     * not be null.
     */
    public LoginSuccessView(Activity activity, UserBean bean, boolean isShow, long showTime,
                            WindowManager.LayoutParams layoutParams, final Listener listener) {
        super(activity);
        ResourcesUtil res = ResourcesUtil.get();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(res.getDrawable("ln4_float_bg"));
        setPadding(16, 8, 16, 8);
        inflate(activity, res.getLayout("ln4_login_success"), this);
        // A null bean or null account becomes "", so the text shows an empty account rather than
        // "null".
        String account = bean == null || bean.getAccount() == null ? "" : bean.getAccount();
        TextView text = (TextView) findViewById(res.getId("ln4_login_success_txt"));
        text.setText(activity.getString(res.getString(isShow ? "ln4_login_success_unbind" : "ln4_login_success_welcome"), account));
        Button button = (Button) findViewById(res.getId("ln4_login_success_btn"));
        button.setText(res.getString(isShow ? "ln4_login_success_bind" : "ln4_login_success_switch"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyTask();
                listener.btnClickListener();
            }
        });
        mCloseTask = new Runnable() {
            @Override
            public void run() {
                listener.closeListener();
            }
        };
        // With showTime 3000 the close runs about three seconds after construction.
        mHandler.postDelayed(mCloseTask, showTime);
    }

    /** Cancels the pending close, so closeListener does not run after the view is gone. */
    public void destroyTask() {
        mHandler.removeCallbacks(mCloseTask);
    }
}
