/*
 * Relays the role-collection reply from ReportManager.collectRole to the caller's callback,
 * passing start, completion and error through unchanged. Each relay is skipped when the caller
 * gave no callback, so collectRole may be called with null.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

final class RoleCollectCallback implements RequestCallback<BaseResponse> {

    final ReportManager reportManager;
    final RequestCallback callback;

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(BaseResponse response) {
        this.forwardComplete(response);
    }

    /**
     * The response is passed on as is, and nothing here checks its content.
     */
    public void forwardComplete(BaseResponse response) {
        if (callback != null) {
            callback.onComplete(response);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    RoleCollectCallback(ReportManager reportManager, RequestCallback callback) {
        this.reportManager = reportManager;
        this.callback = callback;
    }
}
