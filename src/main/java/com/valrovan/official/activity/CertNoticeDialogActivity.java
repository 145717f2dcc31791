/*
 * Shows a web page on a dialog-style screen with optional agree and close buttons, and reports the
 * user's choice through a listener. showCertNoticeDialog stores the page address, the button
 * labels and the listener in static fields, then starts the activity; onCreate reads those fields,
 * so they must be set before the launch. A button whose label is null or empty is hidden. The
 * in-page back control appears only once the page moves away from its first address. Agreeing,
 * closing, or backing out past the first page each call the listener when one is set, and then
 * finish the screen.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.official.util.StringUtils;

public class CertNoticeDialogActivity extends BaseActivity {

    /**
     * Receives the user's choice. onAgree follows the agree button; onClose follows the close
     * button, or a back tap when no page history is left.
     */
    public interface OnCloseListener{
        void onClose();
        void onAgree();
    }


    private int mIndex = 0;

    WebView mWebView;

    private Button mAgreeButton;

    private Button mCancelButton;

    /**
     * Static, so it outlives any one screen and is replaced by each showCertNoticeDialog call.
     * Every call site checks it for null first.
     */
    static OnCloseListener sOnCloseListener;

    private static String mUrl;


    private static String mAgreeMsg;

    private static String mCloseMsg;

    LinearLayout mBackLy;

    /**
     * Only writes static fields and starts the activity. A second call made before the first
     * screen is created overwrites the values that screen will read.
     */
    public static void showCertNoticeDialog(Context context,String url,String agreeMsg, String closeMsg,OnCloseListener closeListener){
        sOnCloseListener = closeListener;
        mUrl = url;
        mAgreeMsg = agreeMsg;
        mCloseMsg = closeMsg;
        context.startActivity(new Intent(context, CertNoticeDialogActivity.class));
    }

    /**
     * Left empty so the system back key does nothing. The screen can be left only through its
     * buttons or the back control.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_sdk_cert_notice_layout"));

        mIndex = 0;
        mWebView = (WebView) findViewById(id("ln_cert_notice_content_web"));
        mAgreeButton = (Button) findViewById(id("ln_cert_notice_agree"));
        mCancelButton = (Button) findViewById(id("ln_cert_notice_cancel"));
        mBackLy = (LinearLayout) findViewById(id("ly_cert_notice_back"));
        // Hidden at start because the first page has no history to go back to.
        // shouldOverrideUrlLoading shows it again after navigation.
        mBackLy.setVisibility(View.GONE);

        // A null or empty label hides its button. If both labels are empty, no button is shown,
        // and only the back control, after navigation, can close the screen.
        if(mAgreeMsg != null && !"".equals(mAgreeMsg)){
            mAgreeButton.setText(mAgreeMsg);
        }else {
            mAgreeButton.setVisibility(View.GONE);
        }
        if(mCloseMsg != null && !"".equals(mCloseMsg)){
            mCancelButton.setText(mCloseMsg);
        }else {
            mCancelButton.setVisibility(View.GONE);
        }
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sOnCloseListener != null){
                    sOnCloseListener.onAgree();
                }
                finish();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sOnCloseListener != null){
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });

        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With history [first, second], canGoBack is true but going two steps back is not
                // possible. The control is therefore hidden before the page returns to the first
                // entry.
                if (mWebView.canGoBack()){
                    // goBack takes effect later, so the page two steps back is checked first.
                    if(!mWebView.canGoBackOrForward(-2)){
                        mBackLy.setVisibility(View.GONE);
                    }
                    mWebView.goBack();
                }else {
                    // With no history left, the back control acts like the close button.
                    if(sOnCloseListener != null){
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }
        });

        // Called last, so the back control and its listener already exist when the first
        // navigation callback fires.
        retryLoadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }


    private void retryLoadUrl(final String url) {
        // An address that StringUtils.isEmpty rejects returns before any settings or clients are
        // set, so nothing is loaded.
        if(StringUtils.isEmpty(url)){
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        // 加载样式
        WebSettings webSettings = mWebView.getSettings();
        // 设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport together with overview mode lets the page lay out at its own width and
        // then zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 开启本地缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存目录
        webSettings.setAppCachePath(getApplicationContext().getDir(
                "database", Context.MODE_PRIVATE).getPath());
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不支持缩放
        webSettings.setSupportZoom(false);

        // 允许JS自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);

        // 获取焦点
        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // 离开初始页面时显示返回按钮
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl){
                // Compared with the address passed in by exact string equality. A redirect or any
                // other change to that first address counts as leaving it, and shows the back
                // control.
                if(newUrl.equals(url)) {
                    mBackLy.setVisibility(View.GONE);
                }else {
                    mBackLy.setVisibility(View.VISIBLE);
                }
                // The default result lets the WebView load the new address itself instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, newUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // 禁用DrawingCache
        mWebView.setDrawingCacheEnabled(false);
        mWebView.loadUrl(url);
    }
}
