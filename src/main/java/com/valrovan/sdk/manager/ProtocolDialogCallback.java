/*
 * Adapts the protocol dialog's close and agree events to a ProtocolListener by calling onClosed or
 * onAgreed; callback must be non-null.
 */
package com.valrovan.sdk.manager;

import com.valrovan.activity.ProtocolDialogActivity;

class ProtocolDialogCallback implements ProtocolDialogActivity.OnCloseListener {
    final ProtocolManager owner;
    final ProtocolManager.ProtocolListener callback;

    ProtocolDialogCallback(ProtocolManager owner, ProtocolManager.ProtocolListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClose() {
        callback.onClosed();
    }

    @Override
    public void onAgree() {
        callback.onAgreed();
    }
}
