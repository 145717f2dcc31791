/*
 * Acts on the user's answer to the protocol dialog. Closing the dialog ends the app. Agreeing
 * starts initialisation, through InitManager when fusion is enabled, or directly on the valrovan
 * platform otherwise. Both paths also initialise PlatformAssistManager.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;

import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.InitManager;
import com.valrovan.sdk.manager.PlatformAssistManager;
import com.valrovan.sdk.manager.ProtocolManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.AppInfo;

class ProtocolAgreementListener implements ProtocolManager.ProtocolListener {

    final SdkAgent agent;
    final Activity activity;
    final CallbackHandler.OnInitListener listener;
    final AppInfo appInfo;

    ProtocolAgreementListener(SdkAgent agent,
                               Activity activity,
                               CallbackHandler.OnInitListener listener,
                               AppInfo appInfo) {
        this.agent = agent;
        this.activity = activity;
        this.listener = listener;
        this.appInfo = appInfo;
    }

    @Override
    public void onClosed() {
        // The activity is finished and then the process exits with status 0, so nothing after this
        // line runs.
        activity.finish();
        System.exit(0);
    }

    @Override
    public void onAgreed() {
        // Set first because later notifications, such as login success, read
        // SdkState.currentActivity.
        SdkState.currentActivity = activity;
        if (SdkAgent.fusionEnabled) {
            InitManager.getInstance(activity).init(activity,
                    agent.fusionPlatform.getAdverExt(),
                    agent.new InitCallback(activity, listener));
        } else {
            // The keys go into channelProps before either init reads them; the fusion branch
            // leaves channelProps unchanged.
            agent.channelProps.put("ln_appid", appInfo.getAppId());
            agent.channelProps.put("ln_appkey", appInfo.getAppSeceret());
            agent.channelProps.put("ln_fusion_ver", "");
            agent.valrovanPlatform.init(activity, agent.channelProps, listener);
        }
        // This runs after both branches, so it sees the app id and key in the non-fusion case.
        PlatformAssistManager.getInstance(activity).init(activity, agent.channelProps);
    }
}
