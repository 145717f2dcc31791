/*
 * Handles the rebate activity request sent by RebateManager.requestRebate. When the server reports
 * the activity open ("1"), it schedules RebateShowTask on the manager's handler to show the float
 * view after five seconds. Any other value, and any error, does nothing.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class RebateCallback implements RequestCallback {
    final Activity activity;
    final RebateManager owner;

    RebateCallback(RebateManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onComplete(Object result) {
        onRebateResponse((RebateActResponse) result);
    }

    @Override
    public void onStart() {

    }

    public void onRebateResponse(RebateActResponse rebateActResponse) {
        if ("1".equals(rebateActResponse.data.getOpen())) {
            owner.handler.postDelayed(new RebateShowTask(this, rebateActResponse), 5000);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
    }
}
