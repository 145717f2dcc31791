/*
 * Runs login once initialisation has finished. Failed init is turned into a login failure.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;

import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.open.CallbackHandler;

class InitLoginCallback implements CallbackHandler.OnInitListener {

    final SdkAgent agent;
    final Activity activity;

    InitLoginCallback(SdkAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        agent.doLogin(activity);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // Code -104 with the reason appended, for example notInitMsg + "(timeout)" when msg is
        // "timeout".
        CallbackHandler.onLoginFailure(-104, SdkConfig.LocalizedStrings.notInitMsg + "(" + msg + ")");
    }
}
