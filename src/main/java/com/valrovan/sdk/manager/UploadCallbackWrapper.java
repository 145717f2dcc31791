/*
 * Passes upload-online results and errors through to the caller's callback, doing nothing when
 * that callback is null. The start event stops here and is never forwarded.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class UploadCallbackWrapper implements RequestCallback<UploadOnlineResponse> {
    final UploadOnlineManager owner;
    final RequestCallback delegate;

    UploadCallbackWrapper(UploadOnlineManager owner, RequestCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(UploadOnlineResponse response) {
        notifyComplete(response);
    }

    public void notifyComplete(UploadOnlineResponse response) {
        if (delegate != null) {
            delegate.onComplete(response);
        }
    }

    @Override
    public void onError(ValroVanFusionException exception) {
        if (delegate != null) {
            delegate.onError(exception);
        }
    }
}
