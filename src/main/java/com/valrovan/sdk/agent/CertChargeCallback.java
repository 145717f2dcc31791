/*
 * Keeps every order value captured before a certification dialog opens and, when that dialog
 * closes, decides whether the order still goes ahead. OrderManager places the order only when the
 * first close flag is true. It gets a fresh SdkAgent.ChargeCallback built from the same captured
 * values, so the result reaches chargeListener. Any other close drops the order, and
 * chargeListener is never called.
 */
package com.valrovan.sdk.agent;

import android.content.Context;

import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.OrderManager;
import com.valrovan.sdk.open.CallbackHandler;

class CertChargeCallback implements CertResult.CertCallback {

    /**
     * The fields are read only in onClose; serverNo, isFixed and chargeListener go only to the
     * ChargeCallback, never to placeOrder itself.
     */
    final SdkAgent agent;
    final Context context;
    final long amount;
    final String extension;
    final String roleLevel;
    final String orderId;
    final String goodName;
    final String roleId;
    final String roleName;
    final String serverId;
    final String notifyUrl;
    final String extLabel;
    final String serverNo;
    final boolean isFixed;
    final CallbackHandler.OnChargeListener chargeListener;
    final String adverExt;

    /**
     * Sixteen positional arguments with many adjacent Strings; a caller that swaps two of them,
     * such as roleId and roleName, compiles but sends wrong order data.
     */
    CertChargeCallback(SdkAgent agent,
                       Context context,
                       long amount,
                       String extension,
                       String roleLevel,
                       String orderId,
                       String goodName,
                       String roleId,
                       String roleName,
                       String serverId,
                       String notifyUrl,
                       String extLabel,
                       String serverNo,
                       boolean isFixed,
                       CallbackHandler.OnChargeListener chargeListener,
                       String adverExt) {
        this.agent = agent;
        this.context = context;
        this.amount = amount;
        this.extension = extension;
        this.roleLevel = roleLevel;
        this.orderId = orderId;
        this.goodName = goodName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.notifyUrl = notifyUrl;
        this.extLabel = extLabel;
        this.serverNo = serverNo;
        this.isFixed = isFixed;
        this.chargeListener = chargeListener;
        this.adverExt = adverExt;
    }

    @Override
    public void onClose(boolean confirmed, boolean readChange, boolean minors, String token) {
        if (confirmed) {
            // SdkState.initialized is read when the dialog closes, not when this callback was
            // built, so a change in between is what the order sees.
            OrderManager.getInstance(context).placeOrder(context, amount, extension, roleLevel,
                    orderId, goodName, roleId, roleName, serverId, notifyUrl, extLabel,
                    agent.new ChargeCallback(context, orderId, goodName, amount, serverNo,
                            roleName, roleLevel, isFixed, extension, chargeListener),
                    SdkState.initialized, adverExt);
        }
    }
}
