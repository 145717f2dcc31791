/*
 * Handles the cancel button of ProtocolDialog by notifying the listener, if any, of cancellation
 * and dismissing the dialog.
 */
package com.valrovan.sdk.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ProtocolDialog dialog;

    CancelClickListener(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.listener != null)
            dialog.listener.onCancel();
        dialog.dismiss();
    }
}
