package com.meizu.gamesdk.controller;

/**
 * Shows the message captured at construction through the reporter's controller.
 */
final class UpdateController$ErrorReporter$4 implements Runnable {
    private UpdateController.ErrorReporter reporter;
    private String message;
    
    UpdateController$ErrorReporter$4(UpdateController.ErrorReporter reporter, String message) {
        this.reporter = reporter;
        this.message = message;
    }
    
    @Override
    public final void run() {
        UpdateController.showError(reporter.controller, message);
    }
}
