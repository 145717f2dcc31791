/*
 * Handles the server reply to an online-time upload. It logs each field of response.data, and
 * then, only when anti-addiction is enabled, stores cert_msg and expire_time in SdkState. It then
 * picks an action from is_allow_online and type. The two certification paths register a close
 * callback that holds this object, through which it reaches the agent.
 */
package com.valrovan.sdk.agent;

import android.util.Log;

import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class OnlineUploadCallback implements RequestCallback {

    final RoleOnlineTimeCallback parent;

    OnlineUploadCallback(RoleOnlineTimeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(Object t) {
        UploadOnlineResponse resp = (UploadOnlineResponse) t;
        handleUploadResponse(resp);
    }

    public void handleUploadResponse(UploadOnlineResponse response) {
        // response.data must be non-null; every log line and the checks below read it.
        Log.i("ValroVanSdk", "t.data.current_time = " + response.data.current_time);
        Log.i("ValroVanSdk", "t.data.online_time = " + response.data.online_time);
        Log.i("ValroVanSdk", "t.data.limit_time = " + response.data.limit_time);
        Log.i("ValroVanSdk", "t.data.is_allow_online = " + (int) response.data.is_allow_online);
        Log.i("ValroVanSdk", "t.data.cert_msg = " + response.data.cert_msg);
        Log.i("ValroVanSdk", "t.data.expire_time = " + response.data.expire_time);
        Log.i("ValroVanSdk", "t.data.type = " + (int) response.data.type);

        // SdkState.initResult must already be set, or this throws.
        if (SdkState.initResult.isAntiAddiction()) {
            // These are stored before the branch, so they are updated even when no dialog or
            // notice follows.
            SdkState.certMsg = response.data.cert_msg;
            SdkState.certExpireTime = response.data.expire_time;

            // Not allowed and type 1 shows the anti-addiction notice with cert_msg; not allowed and type 2
            // opens the cert UI with the first flag true; allowed and type 2 opens it with false.
            // Other combinations do nothing.
            if (response.data.is_allow_online == 0) {
                if (response.data.type == 1) {
                    parent.agent.startGameByFusionLoginResult(response.data.cert_msg);
                } else if (response.data.type == 2) {
                    // The callback is registered before the UI opens so that the close event finds
                    // it.
                    CertResult.setCertCallback(new FirstCertCloseCallback(this));
                    CertActivity.showCertUI(parent.context, response.data.cert_msg,
                            response.data.current_time, response.data.expire_time, true, true);
                }
            } else if (response.data.is_allow_online == 1 && response.data.type == 2) {
                CertResult.setCertCallback(new SecondCertCloseCallback(this));
                CertActivity.showCertUI(parent.context, response.data.cert_msg,
                        response.data.current_time, response.data.expire_time, false, true);
            }
        }
    }

    @Override
    public void onError(ValroVanFusionException t) {
    }
}
