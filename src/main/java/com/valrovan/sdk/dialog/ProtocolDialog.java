/*
 * Shows a protocol page from a URL in a WebView with agree, cancel and back controls. The
 * constructor only stores the context, URL and listener; onCreate inflates the layout and looks up
 * views by resource name. The package-level fields webView, backButton, url, listener and context
 * are read directly by the click listeners and web clients in this package. ProtocolWebViewClient
 * and BackClickListener keep the back icon's visibility in step with navigation, and
 * AgreeClickListener persists the user's consent.
 */
package com.valrovan.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.StringUtil;

public class ProtocolDialog extends AlertDialog {

    private static final String EXTRA_URL = "extra_url";
    /**
     * Preference key that AgreeClickListener sets to true in the "protocol" preferences file.
     */
    public static final String AGREE_KEY = "agree_protocol";

    WebView webView;
    private Button agreeButton;
    private Button cancelButton;
    ImageView backButton;

    /**
     * Start page; ProtocolWebViewClient compares each navigated URL with it to decide whether the
     * back icon shows.
     */
    String url;
    ProtocolListener listener;
    Context context;

    public interface ProtocolListener {

        void onCancel();

        void onAgree();
    }

    public ProtocolDialog(Context context,
                          String url,
                          ProtocolListener listener) {
        super(context);
        this.listener = listener;
        this.url = url;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside touches do not dismiss it, so the user must use one of its controls or the back
        // key.
        this.setCanceledOnTouchOutside(false); // 点击外部不取消

        setContentView(ResourceHelper.getInstance(context)
                .getLayoutId("ln_fusion_protocal_layout"));
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(ResourceHelper.getInstance(context)
                .getViewId("ln_fusion_notice_content_web"));
        agreeButton = (Button) findViewById(ResourceHelper.getInstance(context)
                .getViewId("ln_fusion_protocal_agree"));
        cancelButton = (Button) findViewById(ResourceHelper.getInstance(context)
                .getViewId("ln_fusion_protocal_cancel"));
        backButton = (ImageView) findViewById(ResourceHelper.getInstance(context)
                .getViewId("ln_fusion_imv_protocol_back"));

        // 默认隐藏WebView
        webView.setVisibility(View.GONE);
        backButton.setVisibility(View.INVISIBLE);

        if (!StringUtil.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);

            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // The app cache lives in the application's private "database" directory.
            String appCacheDir = context.getApplicationContext().getDir(
                    "database", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(appCacheDir);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(false);
            webView.requestFocus();

            // Clients are installed before loadUrl so the first navigation is already observed.
            webView.setWebChromeClient(new ProtocolChromeClient(this));
            webView.setWebViewClient(new ProtocolWebViewClient(this));
            webView.setDrawingCacheEnabled(false);
            webView.loadUrl(url);
            agreeButton.setOnClickListener(new AgreeClickListener(this));
            cancelButton.setOnClickListener(new CancelClickListener(this));
            backButton.setOnClickListener(new BackClickListener(this));
        }
    }
}
