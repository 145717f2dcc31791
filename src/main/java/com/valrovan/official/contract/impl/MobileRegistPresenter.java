/*
 * Drives the phone-registration screen: it validates phone numbers, SMS codes and passwords
 * through UserManager, requests registration or login SMS codes, and reports results to a view
 * that can be swapped. One process-wide instance shares a single SmsCountdownManager countdown
 * between both kinds of code, so mPhoneNo and mLastSmsCodeType record which number and kind the
 * running countdown belongs to. checkSmsState lets a newly shown view pick that countdown up
 * again. Each successful send restarts the countdown with mCountdownListener, which forwards ticks
 * to whichever view is current.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class MobileRegistPresenter implements MobileRegistContract.Presenter {

    /**
     * Kind tags stored in mLastSmsCodeType; its initial 0 matches neither, so checkSmsState cannot
     * resume a countdown until a send has set the kind.
     */
    public static final int SMS_CODE_TYPE_LOGIN = 1;
    public static final int SMS_CODE_TYPE_REG = 2;

    private Context mContext;
    private UserManager mUserManager;
    SmsCountdownManager mSmsManager;
    MobileRegistContract.View mRegView;
    /**
     * Number the running countdown was started for; set on a successful send and cleared when a
     * login send fails.
     */
    String mPhoneNo;
    int mLastSmsCodeType = 0;

    private static MobileRegistPresenter sInstance;

    private MobileRegistPresenter(Context context, MobileRegistContract.View regView) {
        this.mContext = context;
        this.mRegView = regView;
        this.mUserManager = UserManager.getInstance(context);
        this.mSmsManager = SmsCountdownManager.getInstance();
    }

    /**
     * Only the first call builds the instance; later calls return it with the first context and
     * view and ignore their arguments, which is why refreshRegView exists to attach a new view.
     */
    public static MobileRegistPresenter getInstance(Context context, MobileRegistContract.View view) {
        if (sInstance == null) {
            sInstance = new MobileRegistPresenter(context, view);
        }
        return sInstance;
    }

    @Override
    public void refreshRegView(MobileRegistContract.View regView) {
        // mCountdownListener and all pending request callbacks read mRegView when they fire, so
        // after this call they report to the new view.
        this.mRegView = regView;
    }

    @Override
    public void checkSmsState(int smsCodeType) {
        // Three outcomes: a countdown still running for the same kind is shown with its remaining
        // seconds and reattached to the listener; a finished countdown resets the view; a
        // countdown still running for the other kind leaves the view untouched.
        if (!mSmsManager.isFinished() && smsCodeType == mLastSmsCodeType) {
            // The cast binds before the division, so the long millis become an int first; with
            // 59,500 ms left the view shows 59.
            mRegView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        } else {
            if (mSmsManager.isFinished()) {
                mRegView.smsCountDownFinish();
            }
        }
    }

    /**
     * A single listener instance is handed to the countdown on every start and resume, and it
     * always reports to the current mRegView.
     */
    SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Same whole-second truncation as checkSmsState: 4,999 ms shows 4.
            mRegView.refeshSmsCountDown((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mRegView.smsCountDownFinish();
        }
    };

    @Override
    public void sendSmsCode(final String phoneNo) {
        // checkPhoneNo returns a pass flag together with the message to show when the number is
        // rejected.
        final Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
        if (!pair.first) {
            mRegView.showError(pair.second);
        } else {
            // Asking again for the number whose countdown is still running reports success without
            // requesting another code from the server.
            if(!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)){
                mRegView.sendSmsSucc(mPhoneNo,!mSmsManager.isFinished());
                return;
            }

            mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    mRegView.showError(e.getMessage());
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    // The number and kind are recorded only after the server accepts the request,
                    // so a later checkSmsState(SMS_CODE_TYPE_REG) resumes this countdown.
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_REG;
                    mRegView.sendSmsSucc(mPhoneNo,true);
                    // A countdown still running, for another number or kind, is reset first so
                    // that start begins a fresh full period.
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }
            });
        }
    }

    @Override
    public void sendSmsCodeForLogin(final String phoneNo) {
        // Same flow as sendSmsCode, but it requests a login code and tags the countdown as
        // SMS_CODE_TYPE_LOGIN.
        final Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
        if (!pair.first) {
            mRegView.showError(pair.second);
        } else {
            if(!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)){
                mRegView.sendSmsSucc(mPhoneNo,mSmsManager.isFinished());
                return;
            }

            mUserManager.sendSmsCodeForLogin(mContext, phoneNo, new IResponse<BaseResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    // A failed login request drops the remembered number, so the next request for
                    // the same number always goes to the server instead of short-circuiting.
                    mPhoneNo = null;
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                    mRegView.showError(e.getMessage());
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                    mRegView.sendSmsSucc(mPhoneNo,true);
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }
            });
        }
    }

    @Override
    public void regAccount(final String phoneNo, String authCode, final String password) {
        // Checks run in a fixed order (agreement, phone, code, password) and stop at the first
        // failure, so the view shows one message and no request is sent until all of them pass.
        if (!mRegView.isAgreeProto()) {
            mRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_mobile_regist_protocol_check")));
            return;
        }

        Pair<Boolean, String> phoneCheck = mUserManager.checkPhoneNo(phoneNo);
        if (!phoneCheck.first) {
            mRegView.showError(phoneCheck.second);
            return;
        }

        Pair<Boolean, String> smsCheck = mUserManager.checkPhoneAuthCode(authCode);
        if (!smsCheck.first) {
            mRegView.showError(smsCheck.second);
            return;
        }


        Pair<Boolean, String> passwordCheck = mUserManager.checkPassword(password);
        if (!passwordCheck.first) {
            mRegView.showError(passwordCheck.second);
            return;
        }

        mUserManager.doMobileReg(mContext, phoneNo, password, authCode, new IResponse<BaseResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse baseResponse) {
                // The phone and password as typed are handed back to the view once the server
                // accepts the registration.
                mRegView.regMobileSucc(phoneNo, password);
            }
        });

    }

}
