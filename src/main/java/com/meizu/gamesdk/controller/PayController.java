/*
 * Sends one purchase to the account auth service and reports the outcome to the game.
 * requestService builds the request from the purchase info and app credentials and calls
 * requestPay. createRequestBundle builds the same fields as a standalone transaction bundle. The
 * three handlers map the reply, an error code or an exception to a single MzPayListener callback.
 * Each callback carries the purchase as a bundle.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.model.model.MzBuyInfoExtend;
import com.meizu.gamesdk.model.model.PayResultCode;
import com.meizu.gamesdk.model.model.RequestConfig;

public final class PayController extends AuthController {
    private MzPayListener listener;
    private MzBuyInfo buyInfo;
    
    public PayController(Activity activity,
                         MzPayListener listener, 
                         RequestConfig config, 
                         MzBuyInfo buyInfo) {
        super(activity, config);
        this.listener = listener;
        this.buyInfo = buyInfo;
        // Both fields are assigned before the check, and a null in either one throws.
        if (this.listener == null || this.buyInfo == null) {
            throw new IllegalArgumentException("Params cant be null!");
        }
    }

    @Override
    public final void handleResult(final Bundle data) {
        // Only the presence of the key is tested, not its value. Any other bundle, including one
        // carrying a retry key, is reported as an unknown error, since this class has no retry
        // branch.
        if (data.containsKey("paySuccess")) {
            listener.onPayResult(PayResultCode.PAY_SUCCESS, buyInfo.toBundle(), null);
        } else {
            listener.onPayResult(PayResultCode.PAY_ERROR_UNKNOWN, buyInfo.toBundle(), "游戏服务发生异常");
        }
    }
    
    @Override
    public final void handleError(int errorCode, String errorInfo) {
        Log.e("PayController", "service error : " + errorInfo + " , " + errorCode);
        // Every outcome passes buyInfo.toBundle(), so the listener can match the result to the
        // purchase it started.
        listener.onPayResult(PayResultCode.fixCode(errorCode), buyInfo.toBundle(), errorInfo);
    }

    @Override
    public final void handleException() {
        Log.e("PayController", "service exception.");
        listener.onPayResult(PayResultCode.PAY_ERROR_GAME_SERVICE, buyInfo.toBundle(), "游戏服务发生异常");
    }
    
    @Override
    protected final void requestService(IAccountAuthService authService, IAccountAuthResponse response)
            throws RemoteException {
        String packageName = activity.getPackageName();
        // The request starts from the purchase fields extended with appid and appkey. packageName
        // and the common parameters are then layered on top.
        Bundle params = new MzBuyInfoExtend(
                buyInfo, config.getAppId(), config.getAppKey()).toBundle();
        params.putString("packageName", packageName);
        addCommonParams(params);
        authService.requestPay(params, response);
    }

    @Override
    protected final Bundle createRequestBundle() {
        String packageName = activity.getPackageName();
        Bundle params = new MzBuyInfoExtend(
                buyInfo, config.getAppId(), config.getAppKey()).toBundle();
        // These are the same purchase fields as requestService, with transaction_type 10002 and
        // without addCommonParams.
        params.putInt("transaction_type", 10002);
        params.putString("packageName", packageName);
        return params;
    }
}
