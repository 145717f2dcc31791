/*
 * Shows a URL in a dialog whose theme, layout and view ids are all looked up by name through
 * ResourcesUtil, starting with the style named Theme_Transparent. The constructor stores the URL
 * and the fluent setters adjust cancelling and store one listener. onCreate runs when the dialog
 * is first shown: it builds the WebView, wires the close button, calls the listener, and only then
 * loads the page.
 */
package com.valrovan.official.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrovan.official.util.ResourcesUtil;

/**
 * Dialog showing one web page with a close button (the rebate page). Set it up with the fluent
 * setters before show(); the listener runs once the views exist.
 */
public class LnWebViewDialog extends AlertDialog {

    public interface DialogViewListener {
        void bindViewListener(LnWebViewDialog lnWebViewDialog);
    }

    private final String mUrl;
    private DialogViewListener mListener;

    public LnWebViewDialog(Context context, String url) {
        super(context, ResourcesUtil.get().getStyle("Theme_Transparent"));
        mUrl = url;
    }

    /**
     * Sets back-key and outside-touch cancelling from one flag, so the two can never differ.
     */
    public LnWebViewDialog setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The listener is read only in onCreate, so setting it after the dialog was first shown has no
     * effect.
     */
    public LnWebViewDialog setDialogViewListener(DialogViewListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesUtil res = ResourcesUtil.get();
        setContentView(res.getLayout("ln4_webview_dialog"));
        // An AlertDialog keeps the soft keyboard off until this flag is cleared; pages may have inputs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WebView webView = (WebView) findViewById(res.getId("ln4_webview_dialog_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        findViewById(res.getId("ln4_webview_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Calling the listener before loadUrl lets it configure the dialog or its views before the
        // page starts loading.
        if (mListener != null) {
            mListener.bindViewListener(this);
        }
        webView.loadUrl(mUrl);
    }
}
