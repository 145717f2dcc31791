/*
 * Delayed runnable from RebateCallback; when the five-second delay ends it asks the manager to
 * show the float view for the stored response and activity.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.dto.RebateActResponse;

class RebateShowTask implements Runnable {
    final RebateActResponse response;
    final RebateCallback callback;

    RebateShowTask(RebateCallback callback, RebateActResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.owner.showFloatView(callback.activity, response);
    }
}
