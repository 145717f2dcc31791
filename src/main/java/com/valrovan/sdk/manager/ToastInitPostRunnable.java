/*
 * Runs on a new thread after a successful Toast-flow init and calls getBlankValueWithFlag with
 * true there. It then posts ToastInitCompleteRunnable to the main-looper handler built by
 * ToastInitResultCallback.
 */
package com.valrovan.sdk.manager;

import android.os.Handler;

import com.valrovan.sdk.util.DeviceUtils;

final class ToastInitPostRunnable implements Runnable {

    final ToastInitResultCallback resultCallback;
    final Handler handler;

    @Override
    public void run() {
        DeviceUtils.getBlankValueWithFlag(this.resultCallback.context, true);
        this.handler.post(new ToastInitCompleteRunnable(this));
    }

    ToastInitPostRunnable(ToastInitResultCallback resultCallback, Handler handler) {
        this.resultCallback = resultCallback;
        this.handler = handler;
    }
}
