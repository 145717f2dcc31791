/*
 * Places an order on the fusion platform once its pay initialisation has finished, reusing the
 * params and charge listener held by the ChargeCallback.
 */
package com.valrovan.sdk.agent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.open.CallbackHandler;

class FusionPayInitCallback implements CallbackHandler.OnInitListener {

    final SdkAgent.ChargeCallback handler;
    final JsonObject params;

    FusionPayInitCallback(SdkAgent.ChargeCallback handler, JsonObject params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void onSuccess() {
        handler.agent.fusionPlatform.orderAndPay(handler.context, params, handler.chargeListener);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // With no charge listener, an init failure is dropped and the game hears nothing.
        if (handler.chargeListener != null) {
            handler.chargeListener.onFailure(errorCode, errorMsg);
        }
    }
}
