package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

/**
 * Dialog button that closes the update dialog as not forced.
 */
final class UpdateController$2 implements DialogInterface.OnClickListener {
    private UpdateController controller;
    
    UpdateController$2(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateController.dismissDialog(controller, false);
    }
}
