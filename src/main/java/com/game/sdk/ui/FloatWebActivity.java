/*
 * Shows a channel page in a WebView with JavaScript on, a title from the intent and a close
 * button. start passes the url, the title and the query as extras, onCreate joins the url and
 * query, and onDestroy brings the float view back however the screen closes.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.HuosdkManager;
import com.game.sdk.util.ResourceUtil;

/**
 * A channel web page (the user centre and others) opened from the float; the float shows again when it closes.
 */
public class FloatWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @param urlParams the request's params as a query, "?k=v&…", added to the url
     * @param authkey   the key those params were built with; the pages answer in plain HTML, so it is not needed
     */
    public static void start(Context context, String url, String title, String urlParams, String authkey) {
        Intent intent = new Intent(context, FloatWebActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("urlParams", urlParams);
        // Android needs a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "huo_sdk_activity_float_web"));
        setTitleView(findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tv_title")));
        setTitleText(getIntent().getStringExtra("title"));
        findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tv_close")).setOnClickListener(this);
        WebView webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_wv_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        String params = getIntent().getStringExtra("urlParams");
        // When the url already has a query, the leading "?" of the params becomes "&": "page?a=1"
        // with "?b=2" loads "page?a=1&b=2". Params with no url query, or params not starting with
        // "?", are appended unchanged.
        if (params != null && params.startsWith("?") && url.contains("?")) {
            params = "&" + params.substring(1);
        }
        webView.loadUrl(params == null ? url : url + params);
    }

    @Override
    public void setTitleText(String title) {
        ((TextView) titleView).setText(title);
    }

    /**
     * The close button.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // This runs before super, so the float comes back both for the close button and for the
        // back key.
        HuosdkManager.getInstance().showFloatView();
        super.onDestroy();
    }
}
