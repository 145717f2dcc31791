/*
 * Shows an agreement page for an account and version, and reports agree or dismiss to a callback
 * held in a static field. The launcher first checks the global barrage flag and a per-account,
 * per-version flag in the "protocol" preferences. If it decides no dialog is needed, it calls
 * onAgree at once without starting the activity. Otherwise onCreate loads the URL into a web view
 * and wires the agree, cancel and back controls. Agreeing records the flag, so later launches for
 * the same account and version skip the dialog.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.StringUtils;

public class ProtocalDialogActivity extends BaseActivity {


    public static void showProtocalDialog(Context context,
                                          String account,
                                          String url,
                                          String version,
                                          OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        PreferencesHelper preferencesHelper = new PreferencesHelper(context,"protocol");
        // && binds tighter than ||, so the dialog opens when is_barrage is true and the key is
        // unset, or whenever no listener was passed. For example, account "u1" with version "3"
        // checks the key "u1_3". Once that key is stored as true, the dialog is skipped.
        if(ValroVanContext.initResultBean.is_barrage && !preferencesHelper.getBoolean(account+"_"+version,false)
                || sOnCloseListener == null){
            Intent intent = new Intent(context, ProtocalDialogActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_VERSION, version);
            intent.putExtra(EXTRA_ACCOUNT, account);
            context.startActivity(intent);
        }else{
            // This is the shortcut path: the caller is told "agreed" synchronously, and no
            // activity or preference write happens.
            onCloseListener.onAgree();
        }
    }

    /**
     * System back reports onClose without recording agreement, so the dialog can appear again on
     * the next launch.
     */
    @Override
    public void onBackPressed() {
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_VERSION = "extra_version";
    private static final String EXTRA_ACCOUNT = "extra_account";

    WebView mWebView;
    private Button mAgreeButton;
    private Button mCancelButton;
    private ImageView mBackImv;
    /**
     * This field is shared by every instance and replaced on each launcher call, so only the
     * latest caller's listener is notified.
     */
    static OnCloseListener sOnCloseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_protocal_layout"));
        mWebView = (WebView) findViewById(id("ln_notice_content_web"));
        mAgreeButton = (Button) findViewById(id("ln4_protocal_agree"));
        mCancelButton = (Button) findViewById(id("ln4_protocal_cancel"));
        mBackImv = (ImageView) findViewById(id("imv_protocol_back"));
        // The web view stays hidden unless a URL arrived.
        mWebView.setVisibility(View.GONE);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String version = getIntent().getStringExtra(EXTRA_VERSION);
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);


        // The button listeners are attached only inside this branch. With an empty URL, the page
        // stays blank and the agree, cancel and back controls do nothing.
        if (!StringUtils.isEmpty(url)) {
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

            mAgreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesHelper preferencesHelper = new PreferencesHelper(ProtocalDialogActivity.this,"protocol");
                    // The key is built the same way as in showProtocalDialog. That match is what
                    // lets later launches skip the dialog for this account and version.
                    preferencesHelper.setBoolean(account+"_"+version,true);
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onAgree();
                    }
                    finish();
                }
            });

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stores nothing, so the dialog will be shown again next time for the
                    // same account and version.
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            });

            mBackImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back image first steps back through page history and only reports
                    // onClose and finishes when there is none left.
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

    }

    /**
     * onAgree fires either directly from the launcher or after the agree button. onClose fires on
     * cancel, the back image without history, or system back.
     */
    public interface OnCloseListener {
        void onAgree();

        void onClose();
    }
}
