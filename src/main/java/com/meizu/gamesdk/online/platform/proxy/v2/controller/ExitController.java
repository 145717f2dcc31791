/*
 * Same shape as AuthenticateController, but for the game centre's exit flow. It fills requests
 * with packageName, appid and appkey, sends them through requestExit, and reports every outcome
 * through MzExitListener.callback.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.AuthController;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.model.AppInfo;

public final class ExitController extends AuthController {
    private MzExitListener exitListener;
    
    public ExitController(Activity context, MzExitListener exitListener, AppInfo appInfo) {
        super(context, appInfo);
        this.exitListener = exitListener;
        // Checked after super has run, so a null listener fails only once base construction is
        // done.
        if (this.exitListener == null) { throw new IllegalArgumentException("MzExitListener cant be null!"); }
    }

    @Override
    protected void onServiceResult(Bundle bundle) {
        Log.e("ExitController", "onServiceResult");
        // Passes the service's "code" and "msg" straight through; a missing code reads as 0.
        exitListener.callback(bundle.getInt("code"), bundle.getString("msg"));
    }
    
    @Override
    protected void onServiceError(int code, String message) {
        Log.e("ExitController", "service error : " + message + " , " + code);
        exitListener.callback(code, message);
    }

    @Override
    protected void onServiceException() {
        Log.e("ExitController", "service exception");
        // Any exception is reported as code 100 with a generic message.
        exitListener.callback(100, "游戏服务发生异常");
    } 
    
    @Override
    protected void sendRequest(IAccountAuthService authService, IAccountAuthResponse responce) throws RemoteException {
        String packageName = activity.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("appid", appInfo.getAppId());
        bundle.putString("appkey", appInfo.getAppKey());
        prepareBundle(bundle);
        // prepareBundle may add base-class keys before the request is sent.
        authService.requestExit(bundle, responce);
    }

    @Override
    protected Bundle createRequestBundle() {
        String packageName = activity.getPackageName();
        Bundle exitParams = new Bundle();
        // 10004 marks this as an exit request, against 10003 for authentication.
        exitParams.putInt("transaction_type", 10004);
        exitParams.putString("packageName", packageName);
        exitParams.putString("appid", appInfo.getAppId());
        exitParams.putString("appkey", appInfo.getAppKey());
        return exitParams;
    }
}
