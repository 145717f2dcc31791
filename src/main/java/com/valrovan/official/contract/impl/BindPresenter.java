/*
 * Binds a mobile number to the current account by SMS code. sendSmsCode validates the number and
 * asks UserManager to send a bind code. On success it starts the shared SmsCountdownManager
 * singleton and attaches this presenter's listener, so the view shows the seconds left.
 * checkSmsState lets a reopened screen pick up a countdown that is still running from an earlier
 * send. bindPhone validates the number and the code locally before the server call.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class BindPresenter implements BindContract.Presenter {


    /**
     * This is the same singleton the forgot-password presenter uses, so one running countdown
     * governs both screens.
     */
    SmsCountdownManager mSmsManager;

    private UserManager mUserManager; // 账户管理器

    private Context mContext; // 上下文环境

    BindContract.View mBindView; // 账户绑定页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public BindPresenter(Context ctx, BindContract.View bindView) {
        this.mContext = ctx;
        this.mBindView = bindView;
        mUserManager = UserManager.getInstance(ctx);
        mSmsManager = SmsCountdownManager.getInstance();

    }


    @Override
    public void checkSmsState() {
        // This runs only while a countdown is running: the view is put back into the code-sent
        // state, shown the remaining whole seconds and attached as listener again.
        if (!mSmsManager.isFinished()) {
            mBindView.sendSmsSucc();
            mBindView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        }
    }

    SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast happens before the division, so the view shows whole seconds rounded down;
            // 59999 ms gives 59.
            mBindView.refeshSmsCountDown((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mBindView.smsCountDownFinish();
        }
    };

    @Override
    public void sendSmsCode(String phoneNo) {

        Pair<Boolean, String> phoneCheck = mUserManager.checkPhoneNo(phoneNo);

        // checkPhoneNo returns a pass flag with an error message; a failed check shows the message
        // and sends nothing.
        if (phoneCheck.first == false) {
            mBindView.showError(phoneCheck.second);
        } else {
            mUserManager.sendSmsCodeForBind(mContext, phoneNo, new IResponse<BaseResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    mBindView.showError(e.getMessage());
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    mBindView.sendSmsSucc();
                    // start first: restarting a running countdown resets it and drops its
                    // listener, so the listener is set after start.
                    mSmsManager.start();
                    mSmsManager.setCountdownListener(mCountdownListener);
                }
            });

        }

    }


    @Override
    public void bindPhone(final String phoneNo, String authCode) {

        Pair<Boolean, String> phoneCheck = mUserManager.checkPhoneNo(phoneNo);
        // The number is checked before the code, so when both are invalid only the number's error
        // is shown.
        if (phoneCheck.first == false) {
            mBindView.showError(phoneCheck.second);
            return;
        }

        Pair<Boolean, String> smsCheck = mUserManager.checkPhoneAuthCode(authCode);
        if (smsCheck.first == false) {
            mBindView.showError(smsCheck.second);
        } else {

            mUserManager.bindMobileNo(mContext, phoneNo, authCode, new IResponse<BaseResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(BaseResponse baseResponse) {

                    mBindView.bindSucc(phoneNo);

                }

                @Override
                public void onError(ValroVanException e) {
                    mBindView.showError(e.getMessage());
                }
            });

        }

    }

}
