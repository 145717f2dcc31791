/*
 * Runs a payment through an external plugin: startPay saves the order, amount and callback, then
 * asks for the phone-state permission. On grant, PayPermissionCallback launches the plugin with
 * the order's token and the outcome comes back through onActivityResult; on denial it calls
 * permissionDenied. Each path ends in paySuccess or payFail on the saved callback.
 */
package com.game.sdk.plugin.heepay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.callback.PayCallback;
import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.log.LogUtils;
import com.game.sdk.plugin.IHuoPay;
import com.game.sdk.util.PermissionUtils;

public class HeepayImpl extends IHuoPay {

    AsyncTask<String, Integer, String> task;
    private Activity activity;
    private float amount;
    private PayCallback payCallback;
    private String orderId;
    /**
     * Private and never changed in this class, so every failure is reported with notify set to
     * true.
     */
    private boolean notifyOnFail = true;

    /**
     * Needs the state saved by startPay; before it, payCallback is null. Only result code 4128 is
     * examined: its respCode extra picks the outcome, and a missing intent, extras or respCode,
     * like any other result code, is reported as a failure with the in-progress message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("TAG = ", "resultCode=" + resultCode + " data=" + data);
        if (resultCode == 4128) {
            String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("respCode");
            LogUtils.e("TAG = ", "微信支付结果码:" + result);
            if (result != null) {
                if (result.equals("01")) {// 支付成功
                    payCallback.paySuccess(orderId, amount);
                } else if (result.equals("02")) {// 支付处理中
                    payCallback.payFail(orderId, amount, notifyOnFail, "支付处理中");
                } else if (result.equals("-1")) {// 支付失败
                    payCallback.payFail(orderId, amount, notifyOnFail, "支付失败");
                } else {// 支付失败
                    payCallback.payFail(orderId, amount, notifyOnFail, "支付失败");
                }
            } else {
                payCallback.payFail(orderId, amount, notifyOnFail, "支付处理中");
            }
        } else {
            payCallback.payFail(orderId, amount, notifyOnFail, "支付处理中");
        }
    }

    @Override
    @NotProguard
    public void startPay(final Activity activity, PayCallback cb, float amount, final PayResultBean bean) {
        this.activity = activity;
        this.amount = amount;
        this.payCallback = cb;
        orderId = bean.getOrder_id();
        PermissionUtils.permission(new String[] {Manifest.permission.READ_PHONE_STATE}).callback(new PayPermissionCallback(this, activity, bean)).message("使用此支付必须授权读取设备信息权限，请选择允许。").request();
    }

    /**
     * Ends the payment unpaid when the permission it needs is refused.
     */
    void permissionDenied() {
        payCallback.payFail(orderId, amount, notifyOnFail, "未授权读取设备信息权限，无法支付");
    }

}
