/*
 * Phone binding: the presenter checks SMS state, sends a code and binds; the View shows the
 * countdown in seconds and gets the bound phone.
 */
package com.valrovan.official.contract;

public interface BindContract {

    interface View extends IBaseView {
        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        void bindSucc(String phone);
    }

    interface Presenter {
        void checkSmsState();

        void sendSmsCode(String phone);

        void bindPhone(String phone, String code);
    }
}
