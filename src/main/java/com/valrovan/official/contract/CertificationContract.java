package com.valrovan.official.contract;

public interface CertificationContract {

    interface View extends IBaseView {
        void certifiSucc(String realName, boolean adult, boolean allowOnline, String msg);
    }

    interface Presenter {
        void certifi(String userName, String cardNumber, String extra, String extra2);
    }
}
