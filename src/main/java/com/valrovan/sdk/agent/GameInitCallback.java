/*
 * Login half of the paired init tracked in SdkAgent.InitCallback; SdkInitCallback is the pay half.
 * Each half sets its fusion...Ready flag when it finishes, even on failure, and sets
 * agent.loginReady or payReady to true only on success. Whichever half finishes second reports to
 * the listener exactly once.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.open.CallbackHandler;

class GameInitCallback implements CallbackHandler.OnInitListener {

    final SdkAgent.InitCallback initHandler;

    GameInitCallback(SdkAgent.InitCallback initHandler) {
        this.initHandler = initHandler;
    }

    @Override
    public void onSuccess() {
        initHandler.fusionLoginReady = true;
        initHandler.agent.loginReady = true;
        // Example: pay failed earlier with code 5, leaving payReady false and fusionPayReady true;
        // login success then reaches the else branch and reports onFailure(5, msg).
        if (initHandler.fusionPayReady && initHandler.agent.payReady) {
            initHandler.listener.onSuccess();
        } else if (initHandler.fusionPayReady && !initHandler.agent.payReady) {
            initHandler.listener.onFailure(initHandler.errorCode, initHandler.errorMsg);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // The error code and message are kept in errorCode and errorMsg so the other half can
        // report them if it finishes second.
        initHandler.errorCode = errorCode;
        initHandler.errorMsg = msg;
        initHandler.agent.loginReady = false;
        initHandler.fusionLoginReady = true;
        if (initHandler.fusionPayReady) {
            initHandler.listener.onFailure(initHandler.errorCode, initHandler.errorMsg);
        }
    }
}
