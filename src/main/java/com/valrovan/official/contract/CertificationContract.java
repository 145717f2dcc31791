/*
 * Identity check: certifi sends name, card number, id number and type; certifiSucc returns name,
 * two flags and a message.
 */
package com.valrovan.official.contract;

public interface CertificationContract {

    interface View extends IBaseView {
        void certifiSucc(String realName, boolean adult, boolean allowOnline, String msg);
    }

    interface Presenter {
        void certifi(String realName, String cardNumber, String idNo, String idType);
    }
}
