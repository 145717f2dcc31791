package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

final class UpdateController$8 implements DialogInterface.OnCancelListener {
    private UpdateController controller;
    
    UpdateController$8(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling behaves like the button: set the target path, save the version, then close as
        // forced.
        controller.setTargetPath(controller.createTargetPath());
        UpdateController.saveVersion(controller, controller.createTargetPath());
        UpdateController.dismissDialog(controller, true);
    }
}
