package com.meizu.gamesdk.controller;

/**
 * Posted to show the error when the download directory cannot be created.
 */
final class UpdateController$ErrorReporter$3 implements Runnable {
    private UpdateController.ErrorReporter reporter;
    
    UpdateController$ErrorReporter$3(UpdateController.ErrorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        UpdateController.showError(reporter.controller, "下载路径创建失败");
    }
}
