/*
 * Provides the shared base for the SDK's screens. Each activity opens full screen with no title
 * bar, registers itself with ActivitysHelper on create and unregisters on destroy, and applies the
 * saved locale and the skin theme from the init result. It owns a progress dialog and helpers that
 * look up ids, layouts, strings, drawables and other resources by name through ResourcesUtil. It
 * also holds the static login-completion flow: loginSuccess closes the tracked activities and
 * shows a success view. When that view closes, a certification notice and certification screen may
 * run, depending on the server's cert settings. loginViewSuccess then reports the login to
 * CallbackHelper and may offer account binding.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.logic.CertNoticeManager;
import com.valrovan.official.logic.LoginSuccessViewManger;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.FileUtils;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.ViewUtils;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.view.ProgressDialogUI;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Activity基类
 */
public class BaseActivity extends Activity implements IBaseView {
    /** 主线程消息变量 */
    public static final int MESSAGE_WHAT = 0;
    /** 主线程处理类 */
    public static Handler mainHandler;
    /** 进度条对话框 */
    private ProgressDialogUI mProgressDialogUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which subclasses call only after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.HideSystemUi(getWindow());
        // The handler is static and shared by every subclass, and each onCreate replaces it. It is
        // tied to the main looper, so anything posted to it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Registration lets ActivitysHelper.close() in loginSuccess reach this screen; onDestroy
        // removes it again.
        ActivitysHelper.getInstance().addActivity(this);
        // The locale is applied on every create and on every configuration change, so by-name
        // resource lookups resolve in the current language.
        ResourcesUtil.get().setupLocale();
        //添加加载进度对话框
        mProgressDialogUI = new ProgressDialogUI(this);
        mProgressDialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        //添加Activity主题样式
        setTheme(ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
        // In debug builds every intent extra is logged under the class's simple name, and a null
        // value is logged as an empty string.
        if (LogUtil.Data.DEBUG) {
            Map<String, String> map = new HashMap<>();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // 获取bundle集合中，key的集合
                    Set<String> set = bundle.keySet();
                    // 获取迭代器
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object object = bundle.get(key);
                        if (object != null) {
                            map.put(key, object.toString());
                        } else {
                            map.put(key, "");
                        }
                    }
                    LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", map);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitysHelper.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ResourcesUtil.get().setupLocale();
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are applied again each time the window regains focus, and only on
        // KITKAT (API 19) and later, where IMMERSIVE_STICKY exists.
        if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            View decorView = window.getDecorView();
            //mask the status bar
            int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(flags);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 判断用户绑定情况
     * @param userBean
     */
    public static void checkCert(UserBean userBean) {
        // The host activity is taken from ValroVanContext.context and the user from
        // ValroVanContext.currentUser, so that context must be an Activity or the cast throws.
        // isLogin is set after the success view has been scheduled.
        loginSuccess((Activity) ValroVanContext.context,ValroVanContext.currentUser);
        ValroVanContext.isLogin = true;
    }

    public Context getContext(){
        return this;
    }

    @Override
    public void showProgressDialog() {
        // Assumes onCreate has created the dialog; unlike hideProgressDialog, there is no null
        // check here.
        mProgressDialogUI.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialogUI != null && mProgressDialogUI.isShowing()){
            mProgressDialogUI.dismiss();
        }
    }

    /**
     * 登录成功操作
     * @param bean
     */
    public static void loginSuccess(final Activity activity, final UserBean bean){
        // The tracked activities are closed first, and the success view is then shown on the given
        // host for 3000 ms with its second-stage flag set to false.
        ActivitysHelper.getInstance().close();
        LoginSuccessViewManger.getInstance().showLoginSuccessView(activity, bean, false, 3000L, new LoginSuccessView.Listener() {
            @Override
            public void closeListener() {
                // A force_cert_status of 0 sends the user through the cert notice before
                // completion; any other value completes the login directly.
                if (ValroVanContext.certResult.getForce_cert_status() == 0){
                    CertNoticeManager.getInstance().showCertNotice(activity, new CertNoticeManager.OnCloseListener() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onAgree() {
                            // The callback is registered before CertActivity opens so that its
                            // result lands here. If state is false, the login completes. If state
                            // and isPass are both true, it completes. If state is true and isPass
                            // is false, the host gets a failure with code -107 and no success
                            // callback.
                            CertResult.setCertCallback(new CertResult.CertCallback() {
                                @Override
                                public void onClose(boolean state, boolean isCancel, boolean isPass, String msg) {
                                    if (state){
                                        if (isPass){
                                            loginViewSuccess(activity, bean);
                                        }else {
                                            CallbackHelper.onLoginFailure(-107, msg);
                                        }
                                    }else {
                                        loginViewSuccess(activity, bean);
                                    }
                                }
                            });

                            // The cert screen needs both a login response and anti-addiction to be
                            // enabled; otherwise the login completes at once. The fourth argument
                            // is true when the current time has reached the expire time.
                            if (ValroVanContext.loginResponse != null && ValroVanContext.initResultBean.isAntiAddiction){
                                CertActivity.showCertUI(activity, ValroVanContext.loginResponse.data.getCert_msg(),
                                        ValroVanContext.loginResponse.data.getCurrent_time(),
                                        ValroVanContext.loginResponse.data.getExpire_time(),
                                        ValroVanContext.loginResponse.data.getCurrent_time() >= ValroVanContext.loginResponse.data.getExpire_time(),
                                        false);
                            }else {
                                loginViewSuccess(activity, bean);
                            }
                        }
                    });
                }else {
                    loginViewSuccess(activity ,bean);
                }
            }

            @Override
            public void btnClickListener() {
                // The button on the first success view drops the view and returns the user to
                // QuickLoginActivity instead of completing.
                LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                QuickLoginActivity.startLogin(activity);
            }
        });
    }

    /**
     * 登录成功处理的业务
     * @param bean
     */
    static void loginViewSuccess(final Activity activity, final UserBean bean) {
        // The work is posted with runOnUiThread so the view changes run on the UI thread whatever
        // thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                // The host app is told about the login before any bind prompt is shown, so
                // declining to bind does not hold back the success callback.
                CallbackHelper.onLoginSuccess(bean.getAccount(), bean.getUnion_uid(), bean.getLogin_token());
                // 未绑定时，游客(12)与账号(11)登录按配置决定是否提示绑定
                if (!bean.isBind()
                        && (bean.getType() != 12 || ValroVanContext.initResultBean.isShowGuestBind)
                        && (bean.getType() != 11 || ValroVanContext.initResultBean.isShowAccountBind)
                ) {
                    // The bind prompt is shown only for users who are not bound. Guests (type 12)
                    // also need isShowGuestBind, and account logins (type 11) need
                    // isShowAccountBind; other unbound types are always prompted. Example: an
                    // unbound guest with isShowGuestBind false gets no prompt. The prompt stays
                    // for 5000 ms.
                    LoginSuccessViewManger.getInstance().showLoginSuccessView(activity, bean, true, 5000L, new LoginSuccessView.Listener() {
                        @Override
                        public void closeListener() {
                            LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                            // Both listeners remove the view and destroy the manager; only the
                            // button listener goes on to open BindActivity.
                            LoginSuccessViewManger.getInstance().destroy();
                        }

                        @Override
                        public void btnClickListener() {
                            LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                            LoginSuccessViewManger.getInstance().destroy();
                            Intent intent = new Intent(activity, BindActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quit() {
        finish();
    }

    protected int id(String idName) {
        // Resource ids are found by name at runtime, so a misspelled name fails only when this
        // code runs.
        return ResourcesUtil.get().getId(idName);
    }

    public String string(String idName) {
        // The name is first resolved to a string resource id and then turned into localized text.
        return getString(ResourcesUtil.get().getString(idName));
    }

    protected int layout(String name) {
        return ResourcesUtil.get().getLayout(name);
    }

    protected int style(String style) {
        return ResourcesUtil.get().getStyle(style);
    }

    protected int anim(String anim) {
        return ResourcesUtil.get().getAnim(anim);
    }

    protected int drawable(String drawable) {
        return ResourcesUtil.get().getDrawable(drawable);
    }

    protected int color(String color){
        return ResourcesUtil.get().getColor(color);
    }

    /**
     * 调用系统拨号界面
     * @param phone
     */
    protected void systemCall(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer open as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 复制到系统剪切版
     * @param msg
     */
    protected void systemCopy(String msg){
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text",msg);
        cm.setPrimaryClip(clipData);
    }

    /**
     * 保存View到SD卡的指定位置
     *
     */
    protected static void systemScreenshot(File file, View v) {
        FileUtils.makeDirs(file.getAbsolutePath());
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // If the drawing cache cannot be built, the bitmap is null and no file is written.
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect; any write error is
                // only logged.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                Log.e("保存截图-", "成功-"+fos.toString());// 保存成功
            } catch (Exception e) {
                Log.e("保存截图-", "失败-"+e.toString());
                e.printStackTrace();
            }
        }
    }
}
