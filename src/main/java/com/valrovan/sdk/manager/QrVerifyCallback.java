/*
 * Relays the QR verification outcome to the caller's RequestCallback, casting the raw result to
 * VerifyQrCodeResponse. onStart is not forwarded, and a null caller callback makes both success
 * and error silent.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class QrVerifyCallback implements RequestCallback {
    final RequestCallback callback;
    final QrCodeVerifier owner;

    QrVerifyCallback(QrCodeVerifier owner, RequestCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object result) {
        // A result of another type throws ClassCastException here instead of reaching the caller.
        notifyResult((VerifyQrCodeResponse) result);
    }

    @Override
    public void onStart() {

    }

    public void notifyResult(VerifyQrCodeResponse verifyQrCodeResponse) {
        if (callback != null) {
            callback.onComplete(verifyQrCodeResponse);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
