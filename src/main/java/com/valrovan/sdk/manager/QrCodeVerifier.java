/*
 * Sends a QR scan result to the server for verification. verifyQrCode builds the request through
 * NetMsgHandler and runs it as a non-cancelable OkHttpAsyncTask. Its QrVerifyCallback relays the
 * typed result or error to the caller's callback. The shared instance holds no state, and
 * getInstance ignores its context.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import org.json.JSONObject;

public class QrCodeVerifier {
    private static QrCodeVerifier instance;

    private QrCodeVerifier() {
    }

    public static synchronized QrCodeVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeVerifier();
        }
        return instance;
    }

    public void verifyQrCode(Context context, String scanResult, String notice, JSONObject fusionIds, RequestCallback<VerifyQrCodeResponse> callback) {
        OkHttpAsyncTask<VerifyQrCodeResponse> task = new OkHttpAsyncTask<>(new QrVerifyCallback(this, callback), VerifyQrCodeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createQrCodeVerifyRequest(scanResult, notice, fusionIds));
    }
}
