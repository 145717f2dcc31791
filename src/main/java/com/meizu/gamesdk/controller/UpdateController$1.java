package com.meizu.gamesdk.controller;

import android.content.DialogInterface;

/**
 * Dialog button that closes the update dialog, passing on the force flag given at creation.
 */
final class UpdateController$1 implements DialogInterface.OnClickListener {
    private UpdateController controller;
    private boolean force;
    
    UpdateController$1(UpdateController controller, boolean force) {
        this.controller = controller;
        this.force = force;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateController.dismissDialog(controller, force);
    }
}
