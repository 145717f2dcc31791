/*
 * Submits a real-name certification for the logged-in user and passes the outcome to the
 * certification view. The token is read from the global current user at the moment of the call,
 * and the request goes through UserManager. The response data is unpacked into the name, an adult
 * flag, an online-allowed flag and a message.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class CertifiPresenter implements CertificationContract.Presenter {


    private UserManager mUserManager; // 账户管理器

    private Context mContext; // 上下文环境

    CertificationContract.View mCertifiView; // 实名认证页面

    /**
     * <p>
     * 构造函数
     * </p>
     */
    public CertifiPresenter(Context ctx, CertificationContract.View view) {
        this.mContext = ctx;
        this.mCertifiView = view;

        mUserManager = UserManager.getInstance(ctx);

    }


    @Override
    public void certifi(String realName, String cardNumber, String idNo, String idType) {
        // The screen passes (realName, "", idNo, idType); the request is made for the logged-in
        // user's token (none after a logout, which the server refuses).
        String token = ValroVanContext.currentUser == null ? null : ValroVanContext.currentUser.getLogin_token();
        mUserManager.certificate(mContext, token, realName, idNo, idType, new IResponse<CertificationResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(CertificationResponse response) {

                // The numeric fields become booleans by comparison with zero, so any nonzero
                // value, for example 1 or 2, counts as true.
                mCertifiView.certifiSucc(response.data.getReal_name(),
                        response.data.getIs_adult() != 0,
                        response.data.getIs_allow_online() != 0,
                        response.data.getCert_msg());

            }

            @Override
            public void onError(ValroVanException e) {

                // Any failure reaches the view only as the exception's message text.
                mCertifiView.showError(e.getMessage());

            }
        });

    }
}
