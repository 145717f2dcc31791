/*
 * Runs on a new thread after a successful plain init and calls getBlankValueWithFlag with true
 * there. It then posts InitCompleteRunnable to the main-looper handler built by
 * InitResultCallback.
 */
package com.valrovan.sdk.manager;

import android.os.Handler;

import com.valrovan.sdk.util.DeviceUtils;

final class InitPostRunnable implements Runnable {

    final InitResultCallback resultCallback;
    final Handler handler;

    @Override
    public void run() {
        DeviceUtils.getBlankValueWithFlag(this.resultCallback.context, true);
        this.handler.post(new InitCompleteRunnable(this));
    }

    InitPostRunnable(InitResultCallback resultCallback, Handler handler) {
        this.resultCallback = resultCallback;
        this.handler = handler;
    }
}
