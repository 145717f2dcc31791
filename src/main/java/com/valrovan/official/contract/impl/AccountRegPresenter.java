/*
 * Registers a new account from the registration screen. regAccount first requires the view's
 * protocol-agreement check, then hands the username and password to the shared UserManager. Its
 * asynchronous callback reports either the error message or success back to the same view. The
 * presenter keeps no state of its own beyond the context, the view and the manager singleton
 * fetched in the constructor.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class AccountRegPresenter implements AccountRegContract.Presenter {


    private UserManager mUserManager; // 账户管理器

    private Context mContext; // 上下文环境

    AccountRegContract.View mAccountRegView;// 账户注册页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public AccountRegPresenter(Context ctx, AccountRegContract.View view) {
        this.mContext = ctx;
        this.mAccountRegView = view;
        mUserManager = UserManager.getInstance(ctx);

    }

    @Override
    public void regAccount(final String username, final String password) {

        // Without agreement no request is sent; the error text is looked up by resource name
        // through ResourcesUtil and then resolved by the context.
        if (!mAccountRegView.isAgreeProto()) {

            mAccountRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_account_regist_protocol_check")));

        } else {

            mUserManager.doAccountReg(mContext, username, password, new IResponse<BaseResponse>() {


                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {

                    mAccountRegView.showError(e.getMessage());
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    mAccountRegView.regAccountSucc(username, password);
                }
            });

        }

    }
}
