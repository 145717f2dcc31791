/*
 * Handles the compat-update check request for AppCompatUpdateManager. Start resets the manager to
 * STATE_INIT and a failure sets STATE_NETWORK_ERROR. A success caches the response in SdkState,
 * then passes it to the manager with the context given at construction.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class CompatUpdateCallback implements RequestCallback {
    final Context context;
    final AppCompatUpdateManager owner;

    CompatUpdateCallback(AppCompatUpdateManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onComplete(Object result) {
        handleResponse((CheckCompatUpdateResponse) result);
    }

    @Override
    public void onStart() {
        owner.setState(AppCompatUpdateManager.STATE_INIT);
    }

    public void handleResponse(CheckCompatUpdateResponse response) {
        // Cached first, so it is already set when handleUpdateResponse runs.
        SdkState.compatUpdateResult = response;
        owner.handleUpdateResponse(context, response);
    }

    @Override
    public void onError(ValroVanFusionException e) {
        owner.setState(AppCompatUpdateManager.STATE_NETWORK_ERROR);
    }
}
