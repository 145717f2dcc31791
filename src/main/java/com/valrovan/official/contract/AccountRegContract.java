/*
 * Account sign-up: the presenter registers; the View answers isAgreeProto and gets regAccountSucc
 * with account and password.
 */
package com.valrovan.official.contract;

public interface AccountRegContract {

    interface View extends IBaseView {
        boolean isAgreeProto();

        void regAccountSucc(String account, String password);
    }

    interface Presenter {
        void regAccount(String account, String password);
    }
}
