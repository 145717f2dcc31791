package com.valrovan.sdk.agent;

import android.content.Context;

import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.OrderManager;
import com.valrovan.sdk.open.CallbackHandler;

/**
 * Holds every argument of a charge request so the order can be placed after the cert dialog
 * closes.
 */
class CertChargeCallback implements CertResult.CertCallback {

    final SdkAgent agent;
    final Context context;
    final long timestamp;
    final String cpOrderId;
    final String productName;
    final String productDesc;
    final String roleId;
    final String roleName;
    final String serverId;
    final String serverName;
    final String channelCode;
    final String payType;
    final String extraData;
    final boolean hideGame;
    final CallbackHandler.OnChargeListener listener;
    final String payCallbackUrl;

    CertChargeCallback(SdkAgent agent,
                       Context context,
                       long timestamp,
                       String cpOrderId,
                       String productName,
                       String productDesc,
                       String roleId,
                       String roleName,
                       String serverId,
                       String serverName,
                       String channelCode,
                       String payType,
                       String extraData,
                       boolean hideGame,
                       CallbackHandler.OnChargeListener listener,
                       String payCallbackUrl) {
        this.agent = agent;
        this.context = context;
        this.timestamp = timestamp;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.channelCode = channelCode;
        this.payType = payType;
        this.extraData = extraData;
        this.hideGame = hideGame;
        this.listener = listener;
        this.payCallbackUrl = payCallbackUrl;
    }

    @Override
    public void onClose(boolean confirmed, boolean readChange, boolean minors, String token) {
        // The order is placed only when confirmed; otherwise the request is dropped and the
        // listener is not called. The other flags and token are unused.
        if (confirmed) {
            // SdkState.initialized is read when the dialog closes, not when this callback was
            // created.
            OrderManager.getInstance(context).placeOrder(context, timestamp, cpOrderId, productName,
                    productDesc, roleId, roleName, serverId, serverName, channelCode, payType,
                    agent.new ChargeCallback(context, productDesc, roleId, timestamp, extraData,
                            serverId, productName, hideGame, cpOrderId, listener),
                    SdkState.initialized, payCallbackUrl);
        }
    }
}
