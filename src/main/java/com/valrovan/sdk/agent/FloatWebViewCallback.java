/*
 * Opens the floating web page once a redirect-URL request finishes. On success it opens the URL
 * from the response. On error it shows the localized connection-error toast and opens fallbackUrl
 * instead, so the page opens in both cases.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.widget.Toast;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class FloatWebViewCallback implements RequestCallback {

    final SdkAgent agent;
    final Activity activity;
    final String fallbackUrl;

    FloatWebViewCallback(SdkAgent agent, Activity activity, String fallbackUrl) {
        this.agent = agent;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(Object t) {
        // The cast assumes the request layer passes a RediretUrlResponse; any other type throws
        // ClassCastException here.
        RediretUrlResponse resp = (RediretUrlResponse) t;
        openUrl(resp);
    }

    public void openUrl(RediretUrlResponse result) {
        // result.data must be non-null, or this throws before any page opens.
        FloatWebViewActivity.start(activity, result.data.getUrl());
    }

    @Override
    public void onError(ValroVanFusionException ex) {
        Toast.makeText(activity, SdkConfig.LocalizedStrings.httpConnectErrorMsg, Toast.LENGTH_SHORT).show();
        FloatWebViewActivity.start(activity, fallbackUrl);
    }
}
