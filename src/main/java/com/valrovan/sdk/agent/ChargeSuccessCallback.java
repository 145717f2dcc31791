/*
 * Wraps a game's charge listener so that each payment result reaches the game first. On success,
 * it also reports the order id and the game's amount to PlatformAssistManager.pay.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valrovan.sdk.manager.PlatformAssistManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

class ChargeSuccessCallback implements CallbackHandler.OnChargeListener {

    final SdkAgent.ChargeCallback handler;
    final CallbackHandler.OnChargeListener userListener;
    final JsonObject params;

    ChargeSuccessCallback(SdkAgent.ChargeCallback handler, CallbackHandler.OnChargeListener userListener,
                          JsonObject params) {
        this.handler = handler;
        this.userListener = userListener;
        this.params = params;
    }

    @Override
    public void onSuccess(PayResult result) {
        if (userListener != null) {
            userListener.onSuccess(result);
        }
        // A missing order_id or cp_amount makes params.get return null and throws, and a context
        // that is not an Activity fails the cast. Either exception is printed and swallowed; the
        // user listener was already told of success.
        try {
            JSONObject data = new JSONObject();
            data.put("order_id", params.get("order_id").getAsString());
            data.put("amount", params.get("cp_amount").getAsString());
            PlatformAssistManager.getInstance(handler.context).pay((Activity) handler.context, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        if (userListener != null) {
            userListener.onFailure(errorCode, errorMsg);
        }
    }
}
