/*
 * Handles the agree button of ProtocolDialog: it stores true under AGREE_KEY in the "protocol"
 * preferences, notifies the listener if one is set, then dismisses the dialog.
 */
package com.valrovan.sdk.dialog;

import android.view.View;

import com.valrovan.sdk.util.PrefsStore;

class AgreeClickListener implements View.OnClickListener{
    final ProtocolDialog dialog;

    AgreeClickListener(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final PrefsStore prefsStore = new PrefsStore(dialog.context,
                "protocol");
        prefsStore.putBoolean(ProtocolDialog.AGREE_KEY, true);
        if (dialog.listener != null) {
            dialog.listener.onAgree();
        }
        dialog.dismiss();
    }
}
