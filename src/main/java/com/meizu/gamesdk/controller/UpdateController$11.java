package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

/**
 * Cancelling the dialog closes it as not forced, the same as the button.
 */
final class UpdateController$11 implements DialogInterface.OnCancelListener {
    private UpdateController controller;
    
    UpdateController$11(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        UpdateController.dismissDialog(controller, false);
    }
}
