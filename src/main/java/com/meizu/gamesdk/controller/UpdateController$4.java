package com.meizu.gamesdk.controller;

/**
 * Downloads controller.url into the controller's activity, passing the force flag on to the
 * downloader.
 */
final class UpdateController$4 implements Runnable {
    private UpdateController controller;
    private boolean force;
    
    UpdateController$4(UpdateController controller, boolean force) {
        this.controller = controller;
        this.force = force;
    }
    
    @Override
    public final void run() {
        controller.downloader.download(controller.activity, controller.url, force);
    }
}
