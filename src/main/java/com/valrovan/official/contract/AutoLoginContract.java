/*
 * Auto-login in two steps, finding a stored user and logging in with it, each with its own View
 * callback.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface AutoLoginContract {

    interface View extends IBaseView {
        void onGetAutoLoginUser(UserBean user);

        void onLoginSuccess(UserBean user);
    }

    interface Presenter {
        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
