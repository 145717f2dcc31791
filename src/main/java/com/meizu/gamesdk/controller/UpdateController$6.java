package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

final class UpdateController$6 implements DialogInterface.OnClickListener {
    final UpdateController controller;
    final String path;

    UpdateController$6(UpdateController controller, String path) {
        this.controller = controller;
        this.path = path;
    }

    /**
     * Both branches replace the target path and install from it. Only the networked branch first
     * removes the old file.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!UpdateController.isNetworkAvailable()) {
            UpdateController.showProgress(controller, true);
            String path = controller.createTargetPath();
            controller.setTargetPath(path);
            UpdateController.installApk(controller, path);
        } else {
            // File removal and install run on a new thread, off the UI thread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    UpdateController.removeOldFile(controller, path);
                    String destPath = controller.createTargetPath();
                    controller.setTargetPath(destPath);
                    UpdateController.installApk(controller, destPath);
                }
            }).start();            
        }
    }
}
