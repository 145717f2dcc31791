package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

final class UpdateController$9 implements DialogInterface.OnClickListener {
    private UpdateController controller;
    private String path;
    
    UpdateController$9(UpdateController controller, String path) {
        this.controller = controller;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Starts the update only when a network is available. Otherwise progress is shown with
        // false.
        if (UpdateController.isNetworkAvailable()) {
            UpdateController.startUpdate(controller, path);
        } else {
            UpdateController.showProgress(controller, false);
        }
    }
}
