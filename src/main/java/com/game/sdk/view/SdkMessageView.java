/*
 * A FrameLayout shows one login message: a title in a TextView and an HTML body in a WebView, with
 * a close control. Its context must be a HuoLoginActivity, because initView casts it and later
 * asks that activity to change page. A caller fills the view through setData after building it,
 * and buildHtml wraps the body in a small page before loading. Clicking close reads the current
 * login result from DatabaseHelper and hands it to the activity. A configuration change resets the
 * side margins of the first child.
 */
package com.game.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.ResourceUtil;

public class SdkMessageView extends FrameLayout implements View.OnClickListener {
    private HuoLoginActivity activity;
    /**
     * Holds the last value passed to setData, and stays null until then.
     */
    private LoginResultBean.Message message;
    private TextView titleView;
    private WebView webView;
    private LinearLayout closeView;
    private MessageController messageController;
    private static final String TAG = SdkMessageView.class.getSimpleName();

    public SdkMessageView(Context context) {
        super(context);
        initView();
    }

    public SdkMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SdkMessageView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initWebView() {
        Log.e("msgview", "initWebView");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webView.requestFocusFromTouch();// 设置获取systemview得到焦点
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        Log.e("msgview", "initWebView  c");
    }

    private void initView() {
        // Any other kind of context makes this cast throw ClassCastException while the view is
        // being built.
        activity = (HuoLoginActivity) getContext();
        messageController = MessageController.getInstance(activity);
        // Passing this view as the root attaches the inflated views as its children, so the
        // findViewById calls below can find them and getChildAt(0) later returns them.
        LayoutInflater.from(getContext()).inflate(ResourceUtil
                .getResourceId(getContext(), "layout", "huo_sdk_include_message"),
                this);
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_tv_message_title"));
        webView = (WebView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_web_message_content"));
        closeView = (LinearLayout) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_message_close"));
        // The settings are applied before any content is loaded, so every later load uses them.
        initWebView();
        if (message != null) {
            webView.loadDataWithBaseURL(null, buildHtml(message.getMessage()), "text/html", "UTF-8", null);
        }
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matches by id rather than by reference, so any clicked view that shares closeView's id
        // also triggers the page change.
        if (view.getId() == closeView.getId()) {
            LoginResultBean bean = DatabaseHelper.getCurrentLoginResult();
            // Closing the message opens the sub-account page with the login result stored in the database.
            activity.openPage(HuoLoginActivity.PAGE_SELECT_ACCOUNT, bean, null, null);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guards the case where inflation added no child, so getChildAt(0) is never reached on an
        // empty layout.
        if (getChildCount() > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getChildAt(0).getLayoutParams();
            // getDimension returns pixels as a float, and the int cast truncates it, so 15.75 px
            // becomes 15.
            layoutParams.leftMargin = (int)getResources().getDimension(ResourceUtil.getResourceId(activity,
                    "R.dimen.huo_sdk_activity_horizontal_margin"));
            layoutParams.rightMargin = layoutParams.leftMargin;

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(LoginResultBean.Message message) {
        this.message = message;
        if (webView != null) {
            Log.e("msgview", "setData message");
            // Loaded as it is, not as a data URL, so '#' and '%' in the body stay text.
            webView.loadDataWithBaseURL(null, buildHtml(message.getMessage()), "text/html", "UTF-8", null);
        }
        titleView.setText(message.getTitle());
    }

    /**
     * Appends the body without escaping, so its markup is rendered as HTML, and a null body
     * becomes the text "null". For example, "<p>Hi</p>" yields the head, then
     * "<body><p>Hi</p></body></html>".
     */
    public static String buildHtml(String body) {
        final StringBuilder sb = new StringBuilder();
        // The max-width rule shrinks images wider than the page to fit, and the auto sizes keep
        // their aspect ratio.
        sb.append("<html><head>" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}"
                + "</style>" + "</head><body>");
        sb.append(body);
        sb.append("</body></html>");
        return sb.toString();
    }


}
