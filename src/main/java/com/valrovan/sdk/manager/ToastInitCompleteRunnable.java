/*
 * Posted to the main thread by ToastInitPostRunnable after a successful Toast-flow init, it runs
 * the update check with the init context.
 */
package com.valrovan.sdk.manager;

final class ToastInitCompleteRunnable implements Runnable {

    final ToastInitPostRunnable postRunnable;

    @Override
    public void run() {
        AppCompatUpdateManager.getInstance().checkUpdate(this.postRunnable.resultCallback.context);
    }

    ToastInitCompleteRunnable(ToastInitPostRunnable postRunnable) {
        this.postRunnable = postRunnable;
    }
}
