/*
 * Backs the login screen with several sign-in routes: account and password, guest, token and SMS.
 * All of them go through the UserManager singleton and report back to the same view. The presenter
 * also exposes the stored login records and the last user, and deletes a record by account. Guest
 * login alone adds the bind check, sending an unbound account whose type has forced binding
 * enabled to the save-account notice instead of reporting success.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {


    private UserManager mUserManager; // 账户管理器

    Context mContext; // 上下文环境

    LoginContract.View mLoginView; // 登录页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public LoginPresenter(Context ctx, LoginContract.View loginView) {
        this.mContext = ctx;
        this.mLoginView = loginView;
        mUserManager = UserManager.getInstance(ctx);

    }


    @Override
    public UserBean getLastUser() {
        return mUserManager.getLastLoginUser(this.mContext);
    }

    @Override
    public void doGuestLogin() {

        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {

                // The guest and password callbacks check the view for null, while the token and
                // SMS callbacks call it directly.
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }

            }

            @Override
            public void onComplete(UserBean userBean) {

                // The save-account notice must be started from an Activity, which is why the bind
                // routing sits inside this check.
                if (mContext instanceof Activity) {

                    if (!userBean.isBind()) {
                        // With initResultBean.isShowGuestBind false, an unbound guest (type 12)
                        // logs straight in; with it true, the notice opens instead.
                        if (userBean.getType() == 12
                                && !ValroVanContext.initResultBean.isShowGuestBind) {

                            // 如果是游客账户，不显示强制绑定页，则登录成功
                            mLoginView.onLoginSuccess(userBean);

                        } else if (userBean.getType() == 11
                                && !ValroVanContext.initResultBean.isShowAccountBind) {

                            // 如果是普通账户，不显示强制绑定页，则登录成功
                            mLoginView.onLoginSuccess(userBean);

                        } else {

                            // This passes false as the last flag, where the auto-login path passes
                            // true; the account, password, uid and token come from the login
                            // result.
                            SaveAccountActivity.showSaveAccountNotice((Activity) mContext, userBean.getAccount(), userBean.getPassword(),
                                    userBean.getUnion_uid(), userBean.getLogin_token(), false);

                        }
                    } else {
                        mLoginView.onLoginSuccess(userBean);
                    }


                }
            }
        });

    }


    @Override
    public void doLogin(final UserBean user) {

        // 账户登录
        mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {

            @Override
            public void onStart() {

            }


            @Override
            public void onComplete(UserBean userBean) {
                if (mLoginView != null) {
                    // The returned bean's account is overwritten with the one from the request, so
                    // the view always gets the account that was submitted.
                    userBean.setAccount(user.getAccount()); // 沿用登录请求中的账号
                    mLoginView.onLoginSuccess(userBean); // 登录成功

                }
            }


            @Override
            public void onError(ValroVanException e) {

                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage()); // 登录失败
                }

            }
        });
    }

    @Override
    public void doTokenLogin(final UserBean user) {


        // Token login reuses the manager's auto-login call with the caller-supplied user, but
        // unlike AutoLoginPresenter it runs no bind check on the result.
        mUserManager.doAutoLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean userBean) {
                mLoginView.onLoginSuccess(userBean);
            }
        });


    }

    @Override
    public void doSmsLogin(UserBean user) {
        // Success goes straight to the view, with no bind check and no account override.
        mUserManager.doSmsLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean userBean) {
                mLoginView.onLoginSuccess(userBean);
            }
        });
    }

    @Override
    public List<UserBean> getLoginRecord() {
        // Lists every user the manager has stored; entries are removed one at a time by account
        // through removeLoginRecord.
        return mUserManager.findAllUser();
    }

    @Override
    public void removeLoginRecord(String account) {
        mUserManager.delUser(account);
    }
}
