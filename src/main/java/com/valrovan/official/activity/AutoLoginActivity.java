/*
 * Signs in with a stored account after a delay. The presenter reports the stored user through
 * onGetAutoLoginUser. If there is none, the login hub opens at once. Otherwise a login task is
 * scheduled on the main looper for login_sec seconds. Switching accounts or pressing back cancels
 * that task and opens the hub. Success hands off to checkCert, and a failed login falls back to
 * the login screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.vo.UserBean;

/**
 * 自动登录
 * Shows the stored account for login_sec seconds, then logs it in. "Switch account" stops the
 * login and opens the login hub instead.
 */
public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View {

    private AutoLoginContract.Presenter mPresenter;
    private TextView mAccountTxt;
    private UserBean mUser;
    /**
     * A main-looper handler, so the delayed login runs on the UI thread and can be cancelled with
     * removeCallbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoginTask = new Runnable() {
        @Override
        public void run() {
            mPresenter.doAutoLogin();
        }
    };

    public static void startAutoLogin(Activity activity) {
        activity.startActivity(new Intent(activity, AutoLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_auto_login"));
        mAccountTxt = (TextView) findViewById(id("ln4_auto_login_account_txt"));
        findViewById(id("ln4_auto_login_switch_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        mPresenter = new AutoLoginPresenter(this, this);
        // The null check below assumes the presenter reports the user synchronously from this
        // call. A callback arriving later would find that the activity has already redirected and
        // finished.
        mPresenter.tryGetAutoLoginUser();
        if (mUser == null) {
            // Nothing stored to log in with: the login hub takes over.
            IndexActivity.startIndex(this, false);
            finish();
            return;
        }
        // Seconds are multiplied as long to get milliseconds: login_sec 3 posts the task 3000 ms
        // later, and 0 runs it on the next loop pass.
        mHandler.postDelayed(mLoginTask, ValroVanContext.initResultBean.login_sec * 1000L);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it cancels the login and opens the hub like the
        // switch button.
        switchAccount();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending login so that it cannot run after the activity is gone.
        mHandler.removeCallbacks(mLoginTask);
        super.onDestroy();
    }

    void switchAccount() {
        // The scheduled login is cancelled before navigating, so the stored account is not logged
        // in behind the hub.
        mHandler.removeCallbacks(mLoginTask);
        IndexActivity.startIndex(this, false);
        finish();
    }

    @Override
    public void onGetAutoLoginUser(UserBean user) {
        mUser = user;
        if (user != null) {
            mAccountTxt.setText(user.getAccount());
        }
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        finish();
    }

    /** A stored login that fails falls back to the login screen. */
    @Override
    public void showError(String error) {
        super.showError(error);
        LoginActivity.startLogin(this);
        finish();
    }
}
