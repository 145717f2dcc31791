/*
 * Quick login on a remembered account: getLastAccount returns one directly, getAccountList pairs
 * with showAccountList and its DropdownAdapter, and toOtherLogin lets the View leave for another
 * login.
 */
package com.valrovan.official.contract;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.vo.UserBean;

public interface QuickLoginContract {

    interface View extends IBaseView {
        void onLoginSuccess(UserBean user);

        void showAccountList(DropdownAdapter adapter);

        void showLastAccount(UserBean user);

        void toOtherLogin();
    }

    interface Presenter {
        UserBean getLastAccount();

        void getAccountList();

        void quickLogin();
    }
}
