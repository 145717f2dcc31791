/*
 * Handles the login request to the account auth service and reports its result to the game.
 * requestService builds the parameter bundle and sends it over the bound service.
 * createRequestBundle builds the same fields as a standalone transaction bundle. handleResult,
 * handleError and handleException turn what comes back into one MzLoginListener callback. Apart
 * from the retry case, each outcome also updates the account held by PlatformManager, which is set
 * only on success and cleared on every failure.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.RequestConfig;
import com.meizu.gamesdk.platform.PlatformManager;

public final class LoginController extends AuthController {
    /**
     * Never null once the constructor returns. Every outcome except a retry request reports to it
     * exactly once.
     */
    private MzLoginListener listener;
    
    public LoginController(Activity activity, MzLoginListener listener, RequestConfig config) {
        super(activity, config);
        this.listener = listener;
        // The check runs after super(activity, config), so the base constructor has already run by
        // the time a null listener throws.
        if (this.listener == null) {
            throw new IllegalArgumentException("MzLoginListener cant be null!");
        }
    }

    @Override
    protected final void handleResult(Bundle data) {
        // Success needs all three keys. A bundle with only some of them falls through to the retry
        // check or the unknown-error branch.
        if (data.containsKey("accountName") && data.containsKey("accountUid")
                && data.containsKey("authToken")) {
            String accountName = data.getString("accountName");
            String accountUid = data.getString("accountUid");
            String token = data.getString("authToken");
            MzAccountInfo accountInfo = new MzAccountInfo(accountName, accountUid, token);
            
            // 如果是支付，则判断游戏框架的版本号是否低于 4.5
            if (requestType == 5
                    && RoleInfoStore.getVersionCode("com.meizu.gamecenter.service", activity) < 4005000) {
                PlatformManager.getInstance().setAccountInfo(null);
                listener.onLoginResult(LoginResultCode.LOGIN_ERROR_SERVICE_TOO_OLD, null, "魅族游戏框架版本过低");
            } else {
                PlatformManager.getInstance().setAccountInfo(accountInfo);
                listener.onLoginResult(LoginResultCode.LOGIN_SUCCESS, accountInfo, null);
            }
        } else if (data.containsKey("retry")) {
            // No listener callback and no change to the stored account here. The outcome arrives
            // later, through the retried request.
            requestRetry(1);
        } else {
            PlatformManager.getInstance().setAccountInfo(null);
            listener.onLoginResult(LoginResultCode.LOGIN_ERROR_UNKNOWN, null, "未知异常");
        }
    }

    @Override
    protected final void handleError(int errorCode, String errorInfo) {
        Log.e("LoginController", "service error : " + errorInfo + " , " + errorCode);
        // The account is cleared before notifying, so a listener that reads PlatformManager inside
        // the callback sees no account.
        PlatformManager.getInstance().setAccountInfo(null);
        listener.onLoginResult(LoginResultCode.fixCode(errorCode), null, errorInfo);
    }
    
    @Override
    protected final void handleException() {
        Log.e("LoginController", "service exception");
        PlatformManager.getInstance().setAccountInfo(null);
        listener.onLoginResult(LoginResultCode.LOGIN_ERROR_GAME_SERVICE, null, "游戏服务发生异常");
    }
    
    @Override
    protected final void requestService(IAccountAuthService authService, IAccountAuthResponse response)
            throws RemoteException {
        Bundle params = new Bundle();
        // This uses the same requestType 5 condition that triggers the version check in
        // handleResult.
        if (requestType == 5) {
            params.putBoolean("is_pay_game", true);
        }
        String packageName = activity.getPackageName();
        params.putString("packageName", packageName);
        params.putString("appid", config.getAppId());
        params.putString("appkey", config.getAppKey());
        params.putString("vc", String.valueOf(RoleInfoStore.getVersionCode(packageName, activity)));
        params.putString("vn", String.valueOf(RoleInfoStore.getVersionName(packageName, activity)));
        params.putString("update_path", UpdateController.downloadPath);
        params.putInt("login_request_type", requestType);
        // Only this path appends the common parameters before the bundle is sent. The service
        // replies through the given response.
        addCommonParams(params);
        authService.requestLogin(params, response);
    }
    
    @Override
    protected final Bundle createRequestBundle() {
        Bundle params = new Bundle();
        // These mirror the fields in requestService, plus transaction_type 10001 and without
        // addCommonParams. A field added to one builder should be checked against the other.
        params.putInt("transaction_type", 10001);
        if (requestType == 5) {
            params.putBoolean("is_pay_game", true);
        }
        String packageName = activity.getPackageName();
        params.putString("packageName", packageName);
        params.putString("appid", config.getAppId());
        params.putString("appkey", config.getAppKey());
        params.putString("vc", String.valueOf(RoleInfoStore.getVersionCode(packageName, activity)));
        params.putString("vn", String.valueOf(RoleInfoStore.getVersionName(packageName, activity)));
        params.putString("update_path", UpdateController.downloadPath);
        params.putInt("login_request_type", requestType);
        return params;
    }
}
