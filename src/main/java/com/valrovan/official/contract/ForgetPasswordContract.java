/*
 * ForgetPasswordActivity implements View and builds a ForgetPasswordPresenter. Its clicks call the
 * three Presenter methods, and the presenter answers through the SMS countdown and reset
 * callbacks.
 */
package com.valrovan.official.contract;

public interface ForgetPasswordContract {

    interface View extends IBaseView {
        void resetSuccess(String phone, String password);

        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();
    }

    interface Presenter {
        void doReset(String phone, String code, String password);

        void checkSmsState();

        void sendSmsCode(String phone);
    }
}
