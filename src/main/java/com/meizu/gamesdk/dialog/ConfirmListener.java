/*
 * Forwards a press of the UpgradeDialog's confirm button to that dialog's listener.
 */
package com.meizu.gamesdk.dialog;

import android.content.DialogInterface;

/**
 * The upgrade dialog's confirm button: tells the dialog's listener, if one is set.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
    private final UpgradeDialog upgradeDialog;

    ConfirmListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is read when the click happens, so a listener set after construction is
        // still used; when it is null the click does nothing here.
        if (upgradeDialog.listener != null) {
            upgradeDialog.listener.onConfirm();
        }
    }
}
