/*
 * Shows a dialog with an account name and password and offers to skip or to go on to binding the
 * account. The static showBindNoticeDialog builds and shows it unless forced real-name
 * certification is pending, and showing starts a countdown of initResultBean.bind_sec seconds.
 * Skipping, by button or when the countdown ends, saves a screenshot of the dialog to external
 * storage and dismisses it; submitting opens BindActivity instead. ApiAgent.curActivity and
 * ValroVanContext.initResultBean must be set before use.
 */
package com.valrovan.official.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.ResourcesUtil;

import java.io.File;

/**
 * 绑定账号通知
 */
@Deprecated
public class BindNoticeDialog {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";

    /**
     * Built in the field initializer, so it exists before the constructor sets its content view;
     * its theme comes from the skin in initResultBean.
     */
    private Dialog mDialog = new Dialog(ApiAgent.curActivity,
            ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
    private CountDownTimer mCountDownTimer;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    LinearLayout mSkipBtn;
    TextView mSkipTimerTxt;
    Button mSubmitBtn;

    /**
     * One listener serves both buttons and also runs the timed skip.
     */
    BindNoticeEvent clickListener = new BindNoticeEvent();
    private String mUid;
    private String mToken;
    private String mUname;
    private String mPsw;

    /**
     * Private, so instances come only from showBindNoticeDialog. The four values are stored before
     * setupViews, which puts the name and password on screen.
     */
    private BindNoticeDialog(String uid, String token, String uname, String psw) {
        mUid = uid;
        mToken = token;
        mUname = uname;
        mPsw = psw;
        mDialog.setContentView(ResourcesUtil.get().getLayout("ln4_bind_notice"));
        setupViews();
    }

    /**
     * 启动绑定帐号消息对话框
     *
     * @param uid
     * @param token
     * @param uname
     * @param psw
     */
    @Deprecated
    public static void showBindNoticeDialog(String uid, String token, String uname, String psw) {
        // Returns without showing only when all of these hold: a cert result exists,
        // anti-addiction is on, force_cert_status is 0 and the result is forced. With status 1 or
        // 2 the dialog shows.
        if (ValroVanContext.certResult != null && (ValroVanContext.initResultBean.isAntiAddiction)
                && ValroVanContext.certResult.getForce_cert_status() == 0) {
            if (ValroVanContext.certResult.isForce()) {
                return;
            }
        }
        new BindNoticeDialog(uid, token, uname, psw).show();
    }

    private void show() {
        mDialog.show();
        // Counts down only after the dialog is visible; with bind_sec 0 the dialog is dismissed
        // right away.
        countdown();
    }

    private void setupViews() {
        mAccountTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_account_txt"));
        mPasswordTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_password_txt"));
        mSkipBtn = (LinearLayout) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_skip_btn"));
        mSkipTimerTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_skip_timer_txt"));
        mSubmitBtn = (Button) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_submit_btn"));

        mSkipBtn.setOnClickListener(clickListener);
        mSubmitBtn.setOnClickListener(clickListener);

        mAccountTxt.setText(mUname);
        mPasswordTxt.setText(mPsw);
    }

    private void countdown() {
        // With 0 seconds it skips at once, so the screenshot is still taken and no timer is made;
        // mCountDownTimer stays null, which skip and submit allow for.
        if (ValroVanContext.initResultBean.bind_sec == 0) {
            clickListener.skip();
        } else {
            // Ticks every 500 ms over bind_sec seconds.
            mCountDownTimer = new CountDownTimer(ValroVanContext.initResultBean.bind_sec * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast applies to the milliseconds before dividing, then one is added so
                    // the count rounds up: 4500 ms shows 5, 999 ms shows 1.
                    mSkipTimerTxt.setText(String.valueOf((int) millisUntilFinished / 1000 + 1));
                }

                @Override
                public void onFinish() {
                    mSkipBtn.setClickable(false);
                    mSubmitBtn.setClickable(false);
                    clickListener.skip();
                }
            }.start();
        }
    }

    class BindNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == mSkipBtn.getId()) {
                skip();
            } else if (v.getId() == mSubmitBtn.getId()) {
                submit();
            }
        }

        /**
         * Takes the screenshot first, while the dialog is still shown, then dismisses and cancels
         * any timer.
         */
        void skip() {
            screenshot();
            mDialog.dismiss();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }

        /**
         * Starts binding from the current activity and dismisses without taking a screenshot.
         */
        void submit() {
            BindActivity.startBind(ApiAgent.curActivity);
            mDialog.dismiss();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }

        void screenshot() {
            String imgName = mAccountTxt.getText().toString();
            File sdCard = new File(Environment.getExternalStorageDirectory(), "valrovan");
            // The file is named after the shown account text: <external
            // storage>/valrovan/save/<account>.png.
            File shotFile = new File(sdCard, "save" + File.separator + imgName + ".png");
            // If a file for this account name already exists, no new screenshot is taken and no
            // toast is shown.
            if (!shotFile.exists()) {
                // Captures the dialog's whole root view, including the shown account and password.
                BaseActivity.systemScreenshot(shotFile, mSubmitBtn.getRootView());
                ResourcesUtil resUtil = ResourcesUtil.get();
                Toast.makeText(ApiAgent.curActivity,
                        resUtil.getResources().getString(resUtil.getString("ln4_bind_notice_screen_done")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
