/*
 * Builds the real-name identity verification request for the game centre's account auth service
 * and turns each outcome into one onAuthenticateIDResult call. The base AuthController decides
 * when these hooks run. This class supplies the request contents through sendRequest or
 * createRequestBundle, and maps the result, error and exception hooks to the listener.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.AuthController;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.model.AppInfo;

public final class AuthenticateController extends AuthController {

    private MzAuthenticateListener authenticateListener;

    public AuthenticateController(Activity context,
                                  MzAuthenticateListener authenticateListener,
                                  AppInfo appInfo) {
        super(context, appInfo);
        this.authenticateListener = authenticateListener;
        // Checked after super has run, so base construction is already done when a null listener
        // throws.
        if (this.authenticateListener == null) {
            throw new IllegalArgumentException(
                    "MzAuthenticateListener cant be null!");
        }
    }

    @Override
    protected void onServiceResult(Bundle bundle) {
        Log.e("AuthenticateController", "onServiceResult");
        // The success Bundle carries "code" and "msg"; a missing code reads as 0, which is
        // Bundle.getInt's default.
        authenticateListener.onAuthenticateIDResult(bundle.getInt("code"),
                bundle.getString("msg"));
    }

    @Override
    protected void onServiceError(int code, String message) {
        Log.e("AuthenticateController", "service error : " + message + " , "
                + code);
        authenticateListener.onAuthenticateIDResult(code, message);
    }

    @Override
    protected void onServiceException() {
        Log.e("AuthenticateController", "service exception");
        // Exceptions become the fixed code 100 with a generic message, so the listener always
        // hears back once.
        authenticateListener.onAuthenticateIDResult(100, "游戏服务发生异常");
    }

    @Override
    protected void sendRequest(IAccountAuthService authService,
                               IAccountAuthResponse responce) throws RemoteException {
        // Carries the same three keys as createRequestBundle; prepareBundle from the base class
        // runs last, before the AIDL call.
        String packageName = activity.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("appid", appInfo.getAppId());
        bundle.putString("appkey", appInfo.getAppKey());
        prepareBundle(bundle);
        authService.requestAuthenticateID(bundle, responce);
    }

    @Override
    protected Bundle createRequestBundle() {
        String packageName = activity.getPackageName();
        Bundle params = new Bundle();
        // 10003 marks this as an authentication request; ExitController uses 10004.
        params.putInt("transaction_type", 10003);
        params.putString("packageName", packageName);
        params.putString("appid", appInfo.getAppId());
        params.putString("appkey", appInfo.getAppKey());
        return params;
    }
}
