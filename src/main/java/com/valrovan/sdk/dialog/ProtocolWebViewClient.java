/*
 * Web view client for ProtocolDialog that shows the back icon for any URL not exactly equal to the
 * start URL and hides it on the start URL; loading itself is left to default handling.
 */
package com.valrovan.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {
    final ProtocolDialog dialog;
    ProtocolWebViewClient(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals(dialog.url)) {
            dialog.backButton.setVisibility(View.INVISIBLE);
        } else {
            dialog.backButton.setVisibility(View.VISIBLE);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
