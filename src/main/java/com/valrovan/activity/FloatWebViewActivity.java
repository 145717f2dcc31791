/*
 * Opens a server-supplied address in a full-screen WebView with JavaScript and DOM storage
 * enabled. The back key steps back through page history before closing. Addresses that are empty
 * or still start with the SDK scheme are refused with a toast, because they were not turned into
 * web addresses.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 融合网页：全屏 WebView 打开服务器给出的地址，返回键先后退网页历史。
 * "lnSdkUrl://" 开头的是 SDK 内部地址，须经服务器重定向换成网页地址（未初始化或重定向失败时原样传来），不当作网页加载。
 */
public class FloatWebViewActivity extends Activity {

    private static final String EXTRA_URL = "extra_url";
    /**
     * Lowercase, and matched against the lowercased URL, so the scheme check ignores case.
     */
    private static final String SDK_SCHEME = "lnsdkurl://";

    WebView mWebView;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, FloatWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // When the URL is refused, the activity finishes before mWebView is created. This is why
        // onBackPressed and onDestroy check it for null.
        if (url == null || url.length() == 0 || url.toLowerCase().startsWith(SDK_SCHEME)) {
            // The message string is looked up by name in the host package.
            Toast.makeText(this, getString(getResources().getIdentifier("ln_fusion_web_not_ready", "string", getPackageName())), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes link clicks load inside this WebView rather than being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the WebView releases its renderer resources before the activity goes
            // away.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
