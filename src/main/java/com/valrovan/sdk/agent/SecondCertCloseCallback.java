package com.valrovan.sdk.agent;

import com.valrovan.official.vo.CertResult;

class SecondCertCloseCallback implements CertResult.CertCallback {

    final OnlineUploadCallback parent;

    SecondCertCloseCallback(OnlineUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClose(boolean close, boolean buttonChange, boolean cancel, String token) {
        // Play is not allowed, so the anti-addiction notice shows, only when the dialog was not
        // cancelled and close is true; otherwise nothing happens.
        if (!cancel && close) {
            parent.parent.agent.startGameByFusionLoginResult(token);
        }
    }
}
