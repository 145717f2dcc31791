/*
 * Pay half of the paired init in SdkAgent.InitCallback; GameInitCallback is the login half, and
 * the two share flags and the last error. Example: if both halves succeed, the second to finish
 * sees both ready flags true and calls onSuccess once.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.open.CallbackHandler;

class SdkInitCallback implements CallbackHandler.OnInitListener {

    final SdkAgent.InitCallback initHandler;

    SdkInitCallback(SdkAgent.InitCallback initHandler) {
        this.initHandler = initHandler;
    }

    @Override
    public void onSuccess() {
        initHandler.agent.payReady = true;
        initHandler.fusionPayReady = true;
        if (initHandler.fusionLoginReady && initHandler.agent.loginReady) {
            initHandler.listener.onSuccess();
        } else if (initHandler.fusionLoginReady && !initHandler.agent.loginReady) {
            initHandler.listener.onFailure(initHandler.errorCode, initHandler.errorMsg);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // If login has already failed, this overwrites its code, so the pay error is the one
        // reported.
        initHandler.errorCode = errorCode;
        initHandler.errorMsg = errorMsg;
        initHandler.agent.payReady = false;
        initHandler.fusionPayReady = true;
        if (initHandler.fusionLoginReady) {
            initHandler.listener.onFailure(initHandler.errorCode, initHandler.errorMsg);
        }
    }
}
