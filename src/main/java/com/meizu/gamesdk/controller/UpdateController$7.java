package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

final class UpdateController$7 implements DialogInterface.OnClickListener {
    private UpdateController controller;
    
    UpdateController$7(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The new target path is set first, then its version is saved, then the dialog closes as
        // forced.
        controller.setTargetPath(controller.createTargetPath());
        UpdateController.saveVersion(controller, controller.createTargetPath());
        UpdateController.dismissDialog(controller, true);
    }
}
