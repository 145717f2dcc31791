/*
 * Drives automatic login for the last remembered user. tryGetAutoLoginUser offers that user to the
 * view only when SDK initialisation succeeded and auto-login is enabled. doAutoLogin then
 * re-authenticates the stored user through UserManager. On success, an unbound account either logs
 * straight in or, when the init result asks for forced binding of its account type, is sent to the
 * save-account notice instead of onLoginSuccess.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {


    private UserManager mUserManager; // 账户管理器

    Context mContext; // 上下文环境

    AutoLoginContract.View mAutoLoginView; // 自动登录页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public AutoLoginPresenter(Context ctx, AutoLoginContract.View view) {

        this.mContext = ctx;
        this.mAutoLoginView = view;

        mUserManager = UserManager.getInstance(ctx);

    }

    @Override
    public void tryGetAutoLoginUser() {

        // Both conditions must hold; otherwise the view receives nothing from this call.
        if (ValroVanContext.isInitSucc() && mUserManager.isAutoLogin(mContext)) { // 配置开启

            mAutoLoginView.onGetAutoLoginUser(mUserManager.getAutoLoginUser(mContext)); // 上次登录的用户
        }


    }

    @Override
    public void doAutoLogin() {

        final UserBean user = mUserManager.getAutoLoginUser(mContext);

        // With no stored user nothing happens, and the view gets no callback, neither error nor
        // success.
        if (mUserManager.getAutoLoginUser(mContext) != null) {

            mUserManager.doAutoLogin(mContext, user, new IResponse<UserBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {

                    mAutoLoginView.showError(e.getMessage());
                }

                @Override
                public void onComplete(UserBean userBean) {

                    // The save-account notice is started from an Activity, so the bind check
                    // applies only to an Activity context; any other context reports success
                    // directly.
                    if (mContext instanceof Activity) {
                        if (!userBean.isBind()) {
                            if (userBean.getType() == 12
                                    && !ValroVanContext.initResultBean.isShowGuestBind) {

                                // 如果是游客账户，不显示强制绑定页，则登录成功
                                mAutoLoginView.onLoginSuccess(userBean);

                            } else if (userBean.getType() == 11
                                    && !ValroVanContext.initResultBean.isShowAccountBind) {

                                // 如果是普通账户，不显示强制绑定页，则登录成功
                                mAutoLoginView.onLoginSuccess(userBean);

                            } else {

                                // Reached for an unbound account whose type has its bind page
                                // turned on, or for any type other than 11 or 12; the final flag
                                // is true here, while the manual guest login passes false.
                                SaveAccountActivity.showSaveAccountNotice((Activity) mContext, userBean.getAccount(), userBean.getPassword(),
                                        userBean.getUnion_uid(), userBean.getLogin_token(), true);

                            }
                        } else {

                            mAutoLoginView.onLoginSuccess(userBean);
                        }
                    } else {

                        mAutoLoginView.onLoginSuccess(userBean);
                    }

                }
            });

        }

    }
}
