/*
 * Resets a forgotten password by phone and SMS code. sendSmsCode validates the number and requests
 * a reset code through UserManager. On success it starts the shared SmsCountdownManager and
 * attaches this presenter's listener. checkSmsState restores the code-sent state when a countdown
 * is already running as the screen opens. doReset validates the number, then the code, and only
 * then sends the new password with them, returning the phone and password to the view on success.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {


    /**
     * This singleton is shared with the bind presenter, so a countdown started on either screen is
     * seen by both.
     */
    SmsCountdownManager mSmsManager;

    private UserManager mUserManager; // 账户管理器

    private Context mContext; // 上下文环境

    ForgetPasswordContract.View mForgotView; // 忘记密码页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public ForgetPasswordPresenter(Context ctx, ForgetPasswordContract.View forgotView) {
        this.mContext = ctx;
        this.mForgotView = forgotView;
        mUserManager = UserManager.getInstance(ctx);
        mSmsManager = SmsCountdownManager.getInstance();

    }

    /**
     * newPassword is not checked locally; only the phone number and SMS code are validated before
     * the request.
     */
    @Override
    public void doReset(final String phoneNo, String authCode, final String newPassword) {

        Pair<Boolean, String> phoneCheck = mUserManager.checkPhoneNo(phoneNo);

        // Each failed check shows its message and returns, so at most one error is shown and no
        // request is sent.
        if (phoneCheck.first == false) {
            mForgotView.showError(phoneCheck.second);
            return;

        }


        Pair<Boolean, String> smsCheck = mUserManager.checkPhoneAuthCode(authCode);
        if (smsCheck.first == false) {
            mForgotView.showError(smsCheck.second);
            return;
        }

        // The argument order here is phone, new password, then code, unlike the validation order
        // above.
        mUserManager.doForgotPassword(mContext, phoneNo, newPassword, authCode, new IResponse<BaseResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {

                mForgotView.resetSuccess(phoneNo, newPassword);

            }

            @Override
            public void onError(ValroVanException e) {

                mForgotView.showError(e.getMessage());
            }
        });

    }

    @Override
    public void checkSmsState() {
        // Seconds are computed as in the ticks: 45500 ms left shows 45.
        if (!mSmsManager.isFinished()) {
            mForgotView.sendSmsSucc();
            mForgotView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        }
    }


    SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mForgotView.refeshSmsCountDown((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mForgotView.smsCountDownFinish();
        }
    };

    @Override
    public void sendSmsCode(String phoneNo) {

        Pair<Boolean, String> phoneCheck = mUserManager.checkPhoneNo(phoneNo);

        // On a bad number the error is shown, and neither the request nor the countdown starts.
        if (phoneCheck.first == false) {
            mForgotView.showError(phoneCheck.second);
        } else {
            mUserManager.sendForgotSmsCode(mContext, phoneNo, new IResponse<BaseResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    mForgotView.showError(e.getMessage());
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    mForgotView.sendSmsSucc();
                    // start first: restarting a running countdown resets it and drops its
                    // listener, so the listener is set after start.
                    mSmsManager.start();
                    mSmsManager.setCountdownListener(mCountdownListener);
                }
            });

        }

    }
}
