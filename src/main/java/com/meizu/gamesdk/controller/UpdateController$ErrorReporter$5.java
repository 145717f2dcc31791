package com.meizu.gamesdk.controller;

/**
 * Posted to show the no-network error through the reporter's controller.
 */
final class UpdateController$ErrorReporter$5 implements Runnable {
    private UpdateController.ErrorReporter reporter;
    
    UpdateController$ErrorReporter$5(UpdateController.ErrorReporter reporter) {
        this.reporter = reporter;
    }
    
    @Override
    public final void run() {
        UpdateController.showError(reporter.controller, "当前无可用网络");
    }
}
