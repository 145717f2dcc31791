/*
 * Drives the password-reset screen: it finds its three fields and three buttons, sends every click
 * through one listener, and hands the work to a ForgetPasswordPresenter built with this screen as
 * its View. The presenter answers through the View callbacks. These switch the code button between
 * its countdown label and its normal label, and finish the screen once the reset succeeds.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;

/**
 * 忘记密码
 * Resets the password of a phone-bound account: number, SMS code (with its countdown), new
 * password. On success it returns to the login screen below it.
 */
public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.View {

    private EditText mPhoneEdt;
    private EditText mCodeEdt;
    private EditText mPswEdt;
    private Button mCodeBtn;
    private Button mSubmitBtn;
    private View mBackBtn;
    /**
     * Created last in onCreate. Clicks are delivered on the main thread after onCreate returns, so
     * the listener never sees it null.
     */
    private ForgetPasswordContract.Presenter mPresenter;

    public static void startForgetPassword(Activity activity) {
        activity.startActivity(new Intent(activity, ForgetPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_forget_password"));
        mPhoneEdt = (EditText) findViewById(id("ln4_forget_phone_edt"));
        mCodeEdt = (EditText) findViewById(id("ln4_forget_code_edt"));
        mPswEdt = (EditText) findViewById(id("ln4_forget_psw_edt"));
        mCodeBtn = (Button) findViewById(id("ln4_forget_code_btn"));
        mSubmitBtn = (Button) findViewById(id("ln4_forget_submit_btn"));
        mBackBtn = findViewById(id("ln4_forget_back_btn"));
        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by view id, so the three ids in the layout must differ.
                if (v.getId() == mCodeBtn.getId()) {
                    mPresenter.sendSmsCode(mPhoneEdt.getText().toString().trim());
                } else if (v.getId() == mSubmitBtn.getId()) {
                    // Phone and code are trimmed but the password is passed as typed, so spaces in
                    // it are kept.
                    mPresenter.doReset(mPhoneEdt.getText().toString().trim(), mCodeEdt.getText().toString().trim(),
                            mPswEdt.getText().toString());
                } else if (v.getId() == mBackBtn.getId()) {
                    finish();
                }
            }
        };
        mCodeBtn.setOnClickListener(event);
        mSubmitBtn.setOnClickListener(event);
        mBackBtn.setOnClickListener(event);
        mPresenter = new ForgetPasswordPresenter(this, this);
        // Runs after the views are found, because the presenter's answers through the callbacks
        // below write to mCodeBtn.
        mPresenter.checkSmsState();
    }

    @Override
    public void sendSmsSucc() {
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int count) {
        // Shows the seconds left; for example 42 becomes "42s". The button stays disabled from
        // sendSmsSucc until smsCountDownFinish.
        mCodeBtn.setText(count + "s");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln4_mobile_regist_sms"));
        mCodeBtn.setEnabled(true);
    }

    @Override
    public void resetSuccess(String phone, String newPwd) {
        Toast.makeText(this, string("ln4_forget_success"), Toast.LENGTH_SHORT).show();
        finish();
    }
}
