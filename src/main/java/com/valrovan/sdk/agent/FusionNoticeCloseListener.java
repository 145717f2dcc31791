package com.valrovan.sdk.agent;

import android.app.Activity;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.SdkState;

class FusionNoticeCloseListener implements FusionNoticeDialogActivity.OnNoticeListener {

    final SdkAgent agent;
    final Activity activity;

    FusionNoticeCloseListener(SdkAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Requires SdkState.initResult to be set; login continues on the fusion platform when open
        // login is enabled, otherwise on the valrovan platform.
        if (SdkState.initResult.isOpenLogin()) {
            agent.fusionPlatform.login(activity);
        } else {
            agent.valrovanPlatform.login(activity);
        }
    }
}
