/*
 * Shows a full-screen notice either as a web page loaded from a URL or as HTML-formatted title and
 * body text, and reports dismissal to a caller-supplied callback. The two static launchers store
 * the callback in a static field and pass the content as intent extras. onCreate reads the extras
 * and picks the mode by whether a URL is present. The close button and the system back key both
 * call the stored callback's onClose before the screen finishes.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.util.StringUtils;

public class NoticeDialogActivity extends BaseActivity {


    /**
     * The listener is stored in the static field before launching because it cannot travel in the
     * intent. Supplying the URL extra is what makes onCreate choose web mode.
     */
    public static void showWebDialog(
            Context context,
            String url,
            OnCloseListener onCloseListener)
    {
        sOnCloseListener = onCloseListener;
        Intent intent= new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * No URL extra is set, so onCreate takes the text branch and parses title and content as HTML.
     */
    public static void showNoticeDialog(
            Context context,
            String title,
            String content,
            OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }


    /**
     * System back calls onClose even when the web view has page history, unlike the close button,
     * which steps back through pages first.
     */
    @Override
    public void onBackPressed() {
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    WebView mWebView;
    private TextView mTitleTxt;
    private TextView mContentTxt;
    private ImageButton mCloseIBtn;
    /**
     * This field is shared by every instance and overwritten by each launcher call, so only the
     * most recent caller's listener is notified.
     */
    static OnCloseListener sOnCloseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_notice_layout"));
        mWebView = (WebView) findViewById(id("ln_notice_content_web"));
        mTitleTxt = (TextView) findViewById(id("ln_notice_title_txt"));
        mContentTxt = (TextView) findViewById(id("ln_notice_content_txt"));
        mCloseIBtn = (ImageButton) findViewById(id("ln_notice_ibtn_close"));

        // Both content views start hidden and the branch below reveals at most one of them. In
        // text mode with empty content, neither is shown.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);


        // A non-empty URL takes priority over any title or content extras, and the title then
        // comes from a string resource instead.
        if(!StringUtils.isEmpty(url)){
            mTitleTxt.setText(string("ln_notice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
            WebSettings websettings = mWebView.getSettings();
            websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            websettings.setUseWideViewPort(true);
            // 自适应屏幕
            websettings.setLoadWithOverviewMode(true);
            // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
            websettings.setJavaScriptEnabled(true);

            websettings.setDomStorageEnabled(true);
            websettings.setAppCacheEnabled(true);
            // The app cache path points at the app's private "database" directory.
            String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            websettings.setAppCachePath(dir);
            websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            websettings.setSupportZoom(false);
            websettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 不显示缩放按钮
            websettings.setBuiltInZoomControls(false);
            // bind the user to respond to events
            mWebView.requestFocus();

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

            });

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });


            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);
        } else {
            if (!StringUtils.isEmpty(content)) {
                // LinkMovementMethod is needed so that links produced by Html.fromHtml respond to
                // taps.
                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));
            }
            // If the title is empty, the title view keeps whatever text the layout gives it.
            if (!StringUtils.isEmpty(title)) {
                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));
            }
        }


        mCloseIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps back one page while history exists. For example, after following
                // two links, two taps go back and the third notifies the listener and finishes. In
                // text mode canGoBack is false, so the first tap closes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }
        });

    }

    public interface OnCloseListener{
        void onClose();
    }
}
