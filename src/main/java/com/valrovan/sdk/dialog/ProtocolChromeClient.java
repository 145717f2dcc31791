/*
 * Chrome client attached to the protocol web view; progress updates go straight to the base
 * WebChromeClient with nothing added.
 */
package com.valrovan.sdk.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProtocolChromeClient extends WebChromeClient {
    final ProtocolDialog dialog;
    ProtocolChromeClient(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
