package com.valrovan.sdk.agent;

import com.valrovan.official.vo.CertResult;

class FirstCertCloseCallback implements CertResult.CertCallback {

    final OnlineUploadCallback parent;

    FirstCertCloseCallback(OnlineUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClose(boolean minors, boolean changed, boolean cancel, String token) {
        // Play is not allowed, so the anti-addiction notice shows, only when the dialog was not
        // cancelled and minors is true, with the token from the cert UI.
        if (!cancel && minors) {
            parent.parent.agent.startGameByFusionLoginResult(token);
        }
    }
}
