/*
 * Handles the back icon of ProtocolDialog: it steps back through the web view's history and hides
 * itself once no earlier page remains; with no history it cancels and dismisses the dialog.
 */
package com.valrovan.sdk.dialog;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ProtocolDialog dialog;
    BackClickListener(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.webView.canGoBack()) {
            dialog.webView.goBack(); // goBack()表示返回WebView的上一页面
            if (!dialog.webView.canGoBack()) {
                dialog.backButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (dialog.listener != null)
                dialog.listener.onCancel();
            dialog.dismiss();
        }
    }
}
