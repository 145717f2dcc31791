/*
 * IndexActivity implements View with a LoginPresenter. getLastUser and getLoginRecord return
 * stored users directly, while the four login calls answer through the View.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

public interface LoginContract {

    interface View extends IBaseView {
        void onLoginSuccess(UserBean user);
    }

    interface Presenter {
        UserBean getLastUser();

        void doGuestLogin();

        void doLogin(UserBean user);

        void doTokenLogin(UserBean user);

        void doSmsLogin(UserBean user);

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String account);
    }
}
