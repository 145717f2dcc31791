/*
 * Tells the user the result of a QR-code verification request with a short toast.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.widget.Toast;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class VerifyQrCodeCallback implements RequestCallback {

    final SdkAgent agent;
    final Activity activity;

    VerifyQrCodeCallback(SdkAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(Object t) {
        VerifyQrCodeResponse resp = (VerifyQrCodeResponse) t;
        showResponseMessage(resp);
    }

    public void showResponseMessage(VerifyQrCodeResponse resp) {
        // resp.msg is shown as sent, with no status check, so a server-side rejection appears the
        // same way as success.
        Toast.makeText(activity, resp.msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ValroVanFusionException ex) {
        // Request failures show the exception message, which may be null.
        Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
