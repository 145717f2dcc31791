/*
 * Places a payment order in one of two ways. In a cloud-game environment it packs order and
 * session fields into JSON and broadcasts it to a cloud-game client package, with no callback.
 * Otherwise it sends an order request through OkHttpAsyncTask, whose result reaches the caller
 * through OrderCallbackWrapper. If a pay notice is configured, the request is handed to the notice
 * dialog's PayNoticeListener instead of being sent at once.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类，厂商支付下单部分处理
 */
public class OrderManager {

    private OrderManager() {
    }

    private static OrderManager instance;

    /**
     * 获取单例对象
     */
    public static synchronized OrderManager getInstance(Context context) {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void placeOrder(Context context, long amount, String extension, String roleLevel, String orderId, String goodName, String roleId, String roleName, String serverId, String notifyUrl, String extLabel, RequestCallback<OrderResponse> callback, boolean isCloudGameEnv, String adverExt) {
        // SdkState.cloudGame must be non-null; only "1", in any letter case, selects the broadcast
        // path.
        if (SdkState.cloudGame.equalsIgnoreCase("1")) {
            JSONObject json = new JSONObject();
            try {
                json.put("amount", amount);
                json.put("", extension);
                json.put("level", roleLevel);
                json.put("orderId", orderId);
                json.put("goodsName", goodName);
                json.put("roleId", roleId);
                json.put("roleName", roleName);
                json.put("serverNo", serverId);
                json.put("notifyUrl", notifyUrl);
                json.put("flag", extLabel);
                json.put("", isCloudGameEnv);
                json.put("channel_adver", adverExt);
                // SdkState.initResult must also be set here. If a put fails, the rest are skipped
                // and the broadcast carries the fields added so far.
                json.put("access_token", SdkState.initResult.getAccessToken());
                json.put("", SdkState.fusionVer);
                json.put("app_key", SdkState.appSecret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 订单数据含 access_token，日志只输出订单号
            android.util.Log.i(OrderManager.class.getSimpleName(), "clound game, order: " + orderId);

            // Setting the package limits the broadcast to that one app; the JSON travels in the
            // payment_url extra.
            Uri bindUri = Uri.parse("package://com.sqtech.sqcloud");
            Intent bindIntent = new Intent("com.sqtech.sqcloud.game.PAYMENT_URL");
            bindIntent.putExtra("payment_url", json.toString());
            bindIntent.setData(bindUri);
            bindIntent.setPackage("com.sqtech.sqcloud");
            context.sendBroadcast(bindIntent);
        } else {
            OkHttpAsyncTask task = new OkHttpAsyncTask(new OrderCallbackWrapper(this, callback, context), OrderResponse.class, context, true);
            task.setCancelAble(true);
            // With a non-empty pay notice the request is not sent here. The listener is given the
            // prepared task and every order field, and the method returns.
            if (!StringUtil.isEmpty(SdkState.initResult.getPayNotice())) {
                FusionNoticeDialogActivity.showNoticeDialog(context, SdkConfig.LocalizedStrings.globalNoticeTitle, SdkState.initResult.getPayNotice(), new PayNoticeListener(this, task, amount, extension, roleLevel, orderId, goodName, roleId, roleName, serverId, adverExt, notifyUrl, extLabel));
                return;
            }
            // The amount is sent as its decimal string; for example, 600 becomes "600".
            task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), extension, roleLevel, orderId, goodName, roleId, roleName, serverId, adverExt, notifyUrl, extLabel));
            Log.e("", "paymanager-PayManager1-end");
        }
    }
}
