/*
 * Applies a fetched init result. It first saves the protocol version and URL, then starts an async
 * permission check. It hands the result to InitCallback.handleInitResult without waiting for the
 * permission outcome.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.manager.ProtocolManager;
import com.valrovan.sdk.util.PermissionManager;
import com.valrovan.sdk.vo.InitResult;

class ProtocolInitRunnable implements Runnable {

    final SdkAgent.InitCallback initHandler;
    final InitResult result;

    ProtocolInitRunnable(SdkAgent.InitCallback initHandler, InitResult result) {
        this.initHandler = initHandler;
        this.result = result;
    }

    @Override
    public void run() {
        ProtocolManager.getInstance().saveProtocolVersion(initHandler.activity,
                result.getProtocal_version(), result.getProtocal_url());
        PermissionManager.getInstance().checkPermissionsAsync(initHandler.activity,
                new PermissionResultCallback(this));
        initHandler.handleInitResult(result);
    }
}
