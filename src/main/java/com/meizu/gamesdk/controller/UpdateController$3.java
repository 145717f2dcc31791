package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

/**
 * Cancelling the dialog closes it as not forced.
 */
final class UpdateController$3 implements DialogInterface.OnCancelListener {
    private UpdateController controller;
    
    UpdateController$3(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        UpdateController.dismissDialog(controller, false);
    }
}
