/*
 * Hosts a WebView screen with a title bar, back and close buttons and a progress bar, and lets
 * page JavaScript call back into the activity through the WebViewJS.UI methods. onCreate must run
 * first: it binds the views, configures the WebView and registers this activity as the JavaScript
 * bridge before any other method touches them. Navigation that the page starts goes through
 * BaseWebViewClient, which appends each URL to mHistory. onBackPressed pops that list in step with
 * WebView.goBack, and clearHistory trims it to the newest entry. Back handling and the bridge
 * calls end in finish, which sets mFinished so later back presses do nothing.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.plugin.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动界面
 */
public class BaseWebViewActivity extends BaseActivity implements WebViewJS.UI {
    /**
     * Views bound in onCreate from the ln4_webview layout; subclasses can use them only after
     * super.onCreate has returned.
     */
    protected WebView mWebView;
    protected TextView mTitleTxt;
    protected ImageButton mBackIbtn;
    protected ImageButton mCloseIbtn;
    protected ProgressBar mProgressBar;

    /**
     * Set by finish, so a back press arriving after finishing has started neither finishes again
     * nor steps the WebView.
     */
    private boolean mFinished = false;
    /**
     * Whether the back key and back button step through mHistory; off by default, and setCanGoBack
     * keeps the back button's visibility in step with it.
     */
    private boolean mCanGoBack = false;
    private boolean mProgressEnable = true;     // 是否显示加载进度
    /**
     * Newest URL last. Only URLs passing through shouldOverrideUrlLoading are added, not one given
     * straight to loadUrl. Example: with two recorded URLs, one back press removes the second and
     * calls goBack, leaving one; the next back press finishes.
     */
    private List<String> mHistory = new ArrayList<>();

    public BaseWebViewActivity() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must come before the findViewById calls below, which look up ids inside this layout.
        setContentView(layout("ln4_webview"));

        mWebView = (WebView) findViewById(id("ln4_webview_webview"));
        mTitleTxt = (TextView) findViewById(id("ln4_webview_title_txt"));
        mBackIbtn = (ImageButton) findViewById(id("ln4_webview_back_ibtn"));
        mCloseIbtn = (ImageButton) findViewById(id("ln4_webview_close_ibtn"));
        mProgressBar = (ProgressBar) findViewById(id("ln4_webview_progress"));


        // The back button takes the same path as the back key, so both obey canGoBack and the
        // history list.
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Close finishes at once, whatever the history holds.
        mCloseIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The cache lives in the app-private "database" directory, which getDir creates if it is
        // absent.
        webSettings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许打开新窗口
        webSettings.setBuiltInZoomControls(false);

        // Exposes this activity to page JavaScript as "valrovanJS". Only the @JavascriptInterface
        // methods below can be called, and they run off the UI thread, so each one posts its work
        // to mainHandler.
        mWebView.addJavascriptInterface(this, "valrovanJS");
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
        mWebView.setDrawingCacheEnabled(false);

        // Hides the back button until a subclass calls setCanGoBack(true); it needs mBackIbtn, so
        // it must stay after the view lookups.
        setCanGoBack(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it, then nulls the field so this
        // block cannot run twice.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        mHistory.clear();

        super.onDestroy();
    }

    @Override
    public void finish() {
        mFinished = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Ignores the press once finishing has started.
        if (!isFinished()) {
            // Steps back only when stepping is enabled and more than one URL is recorded, dropping
            // the newest entry to mirror goBack; otherwise the screen closes.
            if (canGoBack() && mHistory.size() > 1) {
                mHistory.remove(mHistory.size() - 1);
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean canGoBack() {
        return mCanGoBack;
    }

    /**
     * 是否能回退，默认false
     *
     * @param canGoBack
     */
    protected void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
        mBackIbtn.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置否显示加载进度，默认true
     *
     * @param progressEnable
     */
    protected void setProgressEnable(boolean progressEnable) {
        mProgressEnable = progressEnable;
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void setTitle(final String title) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleTxt.setText(title);
                mTitleTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void close() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void logout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance(getContext()).logoutUser(getContext(), ValroVanContext.currentUser);
                finish();

                CallbackHelper.onLogoutSuccess();
            }
        });
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void showToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void exit() {
        logout();
    }

    @JavascriptInterface
    @Override
    @NotProguard
    public void clearHistory() {
        // The list is only touched on the main thread, as onBackPressed and the WebView client do.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // nothing recorded yet, so nothing to clear
                if (mHistory.isEmpty()) {
                    return;
                }
                // Keeps only the newest URL, so the next back press finishes instead of stepping
                // back. Example: [A, B, C] becomes [C].
                String lastUrl = mHistory.get(mHistory.size() - 1);
                mHistory.clear();
                mHistory.add(lastUrl);
            }
        });
    }

    /**
     * Progress runs from 0 to 100 and the bar hides at 100. After setProgressEnable(false) the bar
     * stays hidden but still receives each value.
     */
    class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            if (mProgressEnable) {
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation the page triggers is recorded before it is loaded, so the list grows
            // by one per navigation. The page is loaded here, so the WebView is told not to load it
            // again.
            mHistory.add(url);
            view.loadUrl(url);
            return true;
        }
    }

}
