/*
 * Runs the channel login on one screen. onClick posts the typed account and password, and a
 * successful answer goes to handleLoginResult, which stores it and calls openPage to swap the form
 * for the message page or the sub-account page inside flPage. Those pages lead back into
 * handleLoginResult with TYPE_SUB_ACCOUNT_LOGIN, which reports success to HuosdkInnerManager and
 * closes the screen. Backing out at any point reports a cancelled login instead.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.AccountBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkUrls;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.view.HuoSelectAccountView;
import com.game.sdk.view.SdkMessageView;
import com.google.gson.JsonObject;
import com.kymjs.rxvolley.RxVolley;

/**
 * The channel's login screen: account and password, then the login message (when the server sends one) and the
 * sub-account page, where picking a sub-account ends the login.
 */
public class HuoLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * handleLoginResult types: a login with account and password, and one as a sub-account.
     */
    public static final int TYPE_ACCOUNT_LOGIN = 1;
    /**
     * Any type other than TYPE_SUB_ACCOUNT_LOGIN is treated as an account login and leads on to a
     * page.
     */
    public static final int TYPE_SUB_ACCOUNT_LOGIN = 5;
    /**
     * openPage pages.
     */
    public static final int PAGE_MESSAGE = 6;
    /**
     * Any value other than PAGE_MESSAGE opens the sub-account page.
     */
    public static final int PAGE_SELECT_ACCOUNT = 7;
    private static final String EXTRA_FILL_LAST = "fill_last";

    private EditText etAccount;
    private EditText etPassword;
    /**
     * llLogin is the form and flPage is the container for the page that replaces it; openPage
     * hides the first and fills the second.
     */
    private View llLogin;
    private FrameLayout flPage;

    public static void start(Context context, boolean fillLastAccount) {
        Intent intent = new Intent(context, HuoLoginActivity.class).putExtra(EXTRA_FILL_LAST, fillLastAccount);
        // A new task is needed when the screen is started from a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "huo_sdk_activity_login"));
        setTitleView(findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tv_title")));
        etAccount = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_account"));
        etPassword = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_password"));
        llLogin = findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_ll_login"));
        flPage = (FrameLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fl_page"));
        findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_btn_login")).setOnClickListener(this);
        // The last account is filled in only when asked for and only when DatabaseHelper reports
        // ready; otherwise the field stays empty.
        if (getIntent().getBooleanExtra(EXTRA_FILL_LAST, false) && DatabaseHelper.isReady()) {
            etAccount.setText(DatabaseHelper.getCurrentUsername());
        }
        setTitleText("账号登录");
    }

    @Override
    public void setTitleText(String title) {
        ((TextView) titleView).setText(title);
    }

    /**
     * The login button.
     */
    @Override
    public void onClick(View v) {
        // The account is trimmed, but the password is sent exactly as typed, so spaces in it
        // count.
        final String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The credentials go into HttpParamsBuild as one JSON string, and the callback is given
        // the authkey of that same build.
        JsonObject request = new JsonObject();
        request.addProperty("username", account);
        request.addProperty("password", password);
        HttpParamsBuild paramsBuild = new HttpParamsBuild(request.toString());
        HttpCallbackDecode<LoginResultBean> httpCallback = new HttpCallbackDecode<LoginResultBean>(this, paramsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(LoginResultBean data) {
                // A null result is ignored, which leaves the form on screen with no page shown and
                // no report made.
                if (data != null) {
                    handleLoginResult(TYPE_ACCOUNT_LOGIN, data, account, null);
                }
            }
        };
        httpCallback.setShowTs(true);
        httpCallback.setShowLoading(true);
        httpCallback.setLoadMsg("正在登录...");
        // Posts to the login endpoint on the current base URL, showing the loading message while
        // it waits.
        RxVolley.post(SdkUrls.getLoginUrl(), paramsBuild.getHttpParams(), httpCallback);
    }

    /**
     * Stores the result as the current login. An account login goes on to the message or the sub-account page; a
     * sub-account login is the end of the login.
     *
     * @param username    the account's name; null keeps the current one
     * @param accountBean the sub-accounts to offer; null for the result's own
     */
    public void handleLoginResult(int type, LoginResultBean bean, String username, AccountBean accountBean) {
        // The result is saved first, under the given name or, when that is null, under the name
        // already stored as current.
        DatabaseHelper.saveLoginResult(username != null ? username : DatabaseHelper.getCurrentUsername(), bean);
        // For example, an account login whose result carries a message opens PAGE_MESSAGE, one
        // without a message opens PAGE_SELECT_ACCOUNT, and type 5 ends the login here.
        if (type == TYPE_SUB_ACCOUNT_LOGIN) {
            HuosdkInnerManager.getInstance().loginSuccess(bean);
            finish();
        } else {
            openPage(bean.getMessage() != null ? PAGE_MESSAGE : PAGE_SELECT_ACCOUNT, bean, null, accountBean);
        }
    }

    /**
     * Shows the message page or the sub-account page in place of the login form.
     *
     * @param title       the screen's title; null for the page's own
     * @param accountBean the sub-accounts to offer; null for the result's own
     */
    public void openPage(int page, LoginResultBean bean, String title, AccountBean accountBean) {
        llLogin.setVisibility(View.GONE);
        // Clearing any earlier page means that moving from the message to the sub-account page
        // leaves only one page in flPage.
        flPage.removeAllViews();
        if (page == PAGE_MESSAGE) {
            SdkMessageView messageView = new SdkMessageView(this);
            flPage.addView(messageView);
            messageView.setData(bean.getMessage());
            setTitleText(title != null ? title : "消息");
        } else {
            HuoSelectAccountView selectView = new HuoSelectAccountView(this);
            flPage.addView(selectView);
            // Sub-accounts passed in take precedence over the result's own list.
            selectView.setAccountList(accountBean != null ? accountBean : bean.getAccount());
            setTitleText(title != null ? title : "选择小号");
        }
    }

    /**
     * Leaving the screen before the login ends tells the game the login was cancelled.
     */
    @Override
    public void onBackPressed() {
        // The cancel is sent even after a page is shown, because only a sub-account login closes
        // the screen through finish rather than through back.
        HuosdkInnerManager.getInstance().loginError(-1, "取消登录");
        super.onBackPressed();
    }
}
