/*
 * Posted to the main thread by InitPostRunnable after a successful init, it runs the update check
 * with the init context.
 */
package com.valrovan.sdk.manager;

final class InitCompleteRunnable implements Runnable {

    final InitPostRunnable postRunnable;

    @Override
    public void run() {
        AppCompatUpdateManager.getInstance().checkUpdate(this.postRunnable.resultCallback.context);
    }

    InitCompleteRunnable(InitPostRunnable postRunnable) {
        this.postRunnable = postRunnable;
    }
}
