/*
 * Backs the quick-login screen: it keeps the chosen saved account in mCurrentAccount, offers all
 * saved accounts in a dropdown, and logs in with the chosen one. mCurrentAccount is set by
 * getLastAccount or by a dropdown selection and read by quickLogin, so one of those must run
 * before a login can happen.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class QuickLoginPresenter implements QuickLoginContract.Presenter {
    Context mContext;
    UserManager mUserManager;
    QuickLoginContract.View mQuickLoginView;
    /**
     * Null until getLastAccount or a dropdown selection sets it; removing an account re-reads it
     * from the last login user.
     */
    UserBean mCurrentAccount;

    public QuickLoginPresenter(Context context, QuickLoginContract.View view){
        this.mContext = context;
        this.mQuickLoginView = view;
        this.mUserManager = UserManager.getInstance(context);
    }


    @Override
    public UserBean getLastAccount() {
        this.mCurrentAccount = mUserManager.getLastLoginUser(mContext);
        return mCurrentAccount;
    }

    @Override
    public void getAccountList() {
        // Every dropdown callback ends in showLastAccount, so the account shown and
        // mCurrentAccount stay in step.
        List<UserBean> allList = mUserManager.findAllUser();
        DropdownAdapter adapter = new DropdownAdapter(allList, mContext, new DropdownAdapter.SelectListener() {
            @Override
            public void select(UserBean user) {
                mCurrentAccount = user;
                mQuickLoginView.showLastAccount(user);
            }

            @Override
            public void removeAccount(UserBean user) {
                mUserManager.delUser(user.getAccount());
                // After the deletion, the current account falls back to whatever getLastLoginUser
                // now returns.
                mCurrentAccount = mUserManager.getLastLoginUser(mContext);
                mQuickLoginView.showLastAccount(mCurrentAccount);
            }

            @Override
            public void addAccount() {
                // getLastAccount also resets mCurrentAccount before the view switches to the other
                // login screen.
                mQuickLoginView.showLastAccount(getLastAccount());
                mQuickLoginView.toOtherLogin();
            }

            @Override
            public void finish() {
                mQuickLoginView.showLastAccount(getLastAccount());
            }
        });
        mQuickLoginView.showAccountList(adapter);
    }

    @Override
    public void quickLogin() {
        // With no current account the call does nothing and reports no error.
        if(mCurrentAccount != null){
            mUserManager.doAutoLogin(mContext, mCurrentAccount, new IResponse<UserBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    mQuickLoginView.showError(e.getMessage());
                }

                @Override
                public void onComplete(UserBean userBean) {
                    mQuickLoginView.onLoginSuccess(userBean);
                }
            });
        }
    }
}
