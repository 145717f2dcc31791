/*
 * Runs one payment per screen. onCreate places the order from PluginManager's pay param,
 * startPlugin hands the server's answer to the pay plugin, and every outcome goes through end,
 * which reports once to HuosdkInnerManager and closes the screen.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.callback.PayCallback;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkUrls;
import com.game.sdk.plugin.IHuoPay;
import com.game.sdk.plugin.PluginManager;
import com.game.sdk.util.GsonUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 * The channel's pay screen: places the order (PluginManager's pay param) with the server, pays it with the pay
 * plugin, and forwards every activity result to that plugin, since the game does not. Ends with
 * HuosdkInnerManager.paySuccess or payFail.
 */
public class HuoPayActivity extends BaseActivity {
    private static final String PAY_PLUGIN = "com.game.sdk.plugin.heepay.HeepayImpl";

    private IHuoPay huoPay;
    private float amount;
    private boolean ended;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CustomPayParam param = PluginManager.getPayParam();
        // The total is price times count as a float, so 6.0 × 2 gives 12.0; the same total is
        // passed to the plugin and reported on success.
        amount = param.getProduct_price() * param.getProduct_count();
        HttpParamsBuild paramsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(param));
        HttpCallbackDecode<PayResultBean> httpCallback = new HttpCallbackDecode<PayResultBean>(this, paramsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(PayResultBean data) {
                startPlugin(data);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A server failure also ends the payment, after the default failure handling has
                // run.
                super.onFailure(errorNo, strMsg);
                end(false, errorNo, strMsg);
            }
        };
        httpCallback.setShowTs(true);
        httpCallback.setShowLoading(true);
        httpCallback.setLoadingCancel(false);
        httpCallback.setLoadMsg("正在下单...");
        RxVolley.post(SdkUrls.getPayUrl(), paramsBuild.getHttpParams(), httpCallback);
    }

    private void startPlugin(PayResultBean bean) {
        try {
            // Looked up by name, as the pay plugins are.
            huoPay = (IHuoPay) Class.forName(PAY_PLUGIN).newInstance();
        } catch (Exception e) {
            end(false, -1, "支付方式不可用");
            return;
        }
        huoPay.startPay(this, new PayCallback() {
            @Override
            public void paySuccess(String orderId, float paid) {
                end(true, 0, "支付成功");
            }

            @Override
            public void payFail(String orderId, float paid, boolean notify, String msg) {
                if (notify) {
                    end(false, -1, msg);
                } else {
                    // With notify false the screen just closes, and the game gets neither
                    // paySuccess nor payFail.
                    finish();
                }
            }
        }, amount, bean);
    }

    private void end(boolean success, int code, String msg) {
        // ended limits the report to one, so a back press followed by a late plugin callback
        // reports only the cancel.
        if (ended) {
            return;
        }
        ended = true;
        if (success) {
            HuosdkInnerManager.getInstance().paySuccess(amount);
        } else {
            HuosdkInnerManager.getInstance().payFail(code, msg);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the plugin is created are not forwarded anywhere.
        if (huoPay != null) {
            huoPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; end reports the cancel and closes the screen itself.
        end(false, -1, "取消支付");
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }
}
