/*
 * Mobile sign-up: refreshRegView is given a View, checkSmsState takes an SMS code type, and codes
 * can be sent for sign-up or login. sendSmsSucc adds sentNow to the phone.
 */
package com.valrovan.official.contract;

public interface MobileRegistContract {

    interface View extends IBaseView {
        void sendSmsSucc(String phone, boolean sentNow);

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        boolean isAgreeProto();

        void regMobileSucc(String phone, String password);
    }

    interface Presenter {
        void refreshRegView(View view);

        void checkSmsState(int smsCodeType);

        void sendSmsCode(String phone);

        void sendSmsCodeForLogin(String phone);

        void regAccount(String phone, String code, String password);
    }
}
