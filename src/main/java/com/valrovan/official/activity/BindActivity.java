/*
 * Binds a phone number to the current account. One click listener dispatches the code, submit and
 * back buttons by view id to BindPresenter. The presenter drives the SMS button through callbacks:
 * sending disables it, each tick shows the remaining seconds, and the end of the countdown
 * restores its label and enables it again. A successful bind shows a toast and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.contract.impl.BindPresenter;

/**
 * 绑定手机
 * Binds a phone number to the logged-in account: number, SMS code (with its countdown), submit.
 */
public class BindActivity extends BaseActivity implements BindContract.View {

    private EditText mPhoneEdt;
    private EditText mCodeEdt;
    private Button mCodeBtn;
    private Button mSubmitBtn;
    private View mBackBtn;
    private BindContract.Presenter mPresenter;

    public static void startBind(Activity activity) {
        activity.startActivity(new Intent(activity, BindActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_bind"));
        mPhoneEdt = (EditText) findViewById(id("ln4_bind_phone_edt"));
        mCodeEdt = (EditText) findViewById(id("ln4_bind_code_edt"));
        mCodeBtn = (Button) findViewById(id("ln4_bind_code_btn"));
        mSubmitBtn = (Button) findViewById(id("ln4_bind_submit_btn"));
        mBackBtn = findViewById(id("ln4_bind_back_btn"));
        // A single listener for three buttons, telling them apart by view id. A button added later
        // needs its own branch here.
        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mCodeBtn.getId()) {
                    // Input is trimmed before it reaches the presenter, so surrounding spaces
                    // never count as part of the number or code.
                    mPresenter.sendSmsCode(mPhoneEdt.getText().toString().trim());
                } else if (v.getId() == mSubmitBtn.getId()) {
                    mPresenter.bindPhone(mPhoneEdt.getText().toString().trim(), mCodeEdt.getText().toString().trim());
                } else if (v.getId() == mBackBtn.getId()) {
                    finish();
                }
            }
        };
        mCodeBtn.setOnClickListener(event);
        mSubmitBtn.setOnClickListener(event);
        mBackBtn.setOnClickListener(event);
        mPresenter = new BindPresenter(this, this);
        // Called once at creation, before any button can be tapped.
        mPresenter.checkSmsState();
    }

    @Override
    public void sendSmsSucc() {
        // Stays disabled until smsCountDownFinish re-enables it, so no new code can be requested
        // during the countdown.
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int count) {
        // A count of 42 shows as "42s".
        mCodeBtn.setText(count + "s");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln4_mobile_regist_sms"));
        mCodeBtn.setEnabled(true);
    }

    @Override
    public void bindSucc(String phone) {
        Toast.makeText(this, string("ln4_bind_success"), Toast.LENGTH_SHORT).show();
        // The screen closes after success. The phone number passed in is not used here.
        finish();
    }
}
