/*
 * Serves as the entry point a game calls to start the SDK, log in, pay, log out, report its role
 * and forward activity lifecycle events. valroVanInit copies AppInfo into static ValroVanContext
 * fields and runs InitialManager. Login and both charge methods then read
 * ValroVanContext.initResultBean to check the server's login and pay switches and show any notice
 * before doing the real work. Charging does nothing until init has succeeded, while login retries
 * init by itself. Instance state links calls: isLogout carries a logout into the next doLogin, and
 * mGameRole carries setRoleData into showPay.
 */
package com.valrovan.official.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.activity.QuickLoginActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

@SuppressLint("NewApi")
public class ApiAgent {
    private static final String TAG = "ApiAgent";
    /**
     * Static, yet written through this in init and login, so every ApiAgent instance shares it and
     * the last Activity passed to either method wins; it is set even when that Activity is null.
     */
    public static Activity curActivity;

    //保存角色信息
    private GameRoleBean mGameRole;

    /**
     * Taken once from PayManager.getInstance() in the constructor and used only by showPay to
     * place the order.
     */
    private PayManager mPayManager ;

    public ApiAgent() {
        mPayManager = PayManager.getInstance();
    }

    /**
     * appInfo must be non-null, because its fields are copied into ValroVanContext before init. A
     * null context leaves the earlier ValroVanContext.context in place.
     */
    public void valroVanInit(Activity context, AppInfo appInfo, final CallbackHelper.OnInitListener listener) {
        //添加上下文
        if (context != null) {
            // A null context keeps the previous ValroVanContext.context, while curActivity below
            // is still overwritten with null.
            ValroVanContext.context = context;
        }
        this.curActivity = context;
        ValroVanContext.appInfo = appInfo;
        // appInfo is dereferenced here with no null check, so a null AppInfo throws before any
        // listener is told.
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.source_language = appInfo.getSource_language();
        // doLogin calls equalsIgnoreCase on this value, so AppInfo must supply a non-null
        // clound_game before any login.
        ValroVanContext.clound_game = appInfo.getClound_game();
        //初始化消息提示
        Constant.Message.init();
        //初始化
        InitialManager.getInstance(context).init(context, new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                // A null listener is allowed; the failure code and message are then dropped.
                if (listener != null) {
                    listener.onFailure(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onComplete(InitializeResponse initializeRequest) {
                // The response object is not read here; later calls read their switches from
                // ValroVanContext.initResultBean instead.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }


    /**
     * Results go to the static CallbackHelper login callbacks, not to a listener argument.
     * isNotAutoLogin set to true skips the saved-account path in doLogin, so the user gets the
     * index screen (or quick login after a logout).
     */
    public void valroVanLogin(final Activity curActivity, final boolean isNotAutoLogin) {
        this.curActivity = curActivity;
        if(ValroVanContext.isInitSucc()){
            //初始化完成后，判断是否显示公告
            if (!ValroVanContext.initResultBean.is_login) {
                // Login is switched off on the server: show login_notice under the disabled title,
                // and report -102 only once the user closes the dialog.
                NoticeDialogActivity.showNoticeDialog(curActivity, Constant.Message.LOGIN_DISABLE_TITLE, ValroVanContext.initResultBean.login_notice, new NoticeDialogActivity.OnCloseListener() {
                    @Override
                    public void onClose() {
                        CallbackHelper.onLoginFailure(-102, Constant.Message.LOGIN_DISABLE_MESSAGE);
                    }
                });

            } else {
                //显示公告
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.login_notice)) {
                    // A non-empty login notice is shown as a bulletin, and login starts only after
                    // the user closes it.
                    NoticeDialogActivity.showNoticeDialog(curActivity, Constant.Message.BULLETIN, ValroVanContext.initResultBean.login_notice, new NoticeDialogActivity.OnCloseListener() {
                        @Override
                        public void onClose() {
                            doLogin(curActivity, isNotAutoLogin);
                        }
                    });

                } else {
                    //无公告,直接登录
                    doLogin(curActivity, isNotAutoLogin);
                }
            }

        }else{
            // Init has not succeeded here. Without saved AppInfo there is nothing to re-initialise
            // with, so the login fails with -104. Otherwise init is retried, and on success the
            // login starts over, through the login switch and notice checks above.
            if(!ValroVanContext.isInitSucc()){
                if (ValroVanContext.appInfo == null) {
                    CallbackHelper.onLoginFailure(-104, Constant.Message.INIT_NULL);

                }else {
                    valroVanInit(curActivity, ValroVanContext.appInfo, new CallbackHelper.OnInitListener() {
                        @Override
                        public void onSuccess() {
                            valroVanLogin(curActivity, isNotAutoLogin);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // The init error code is discarded; the game always sees -104 with
                            // LOGIN_INIT_FAIL.
                            CallbackHelper.onLoginFailure(-104, Constant.Message.LOGIN_INIT_FAIL);
                        }
                    });
                }

            }
        }



    }


    /**
     * Set by valroVanLogout and used once: the next doLogin opens QuickLoginActivity and clears
     * it, so the logins after that take the normal routes again.
     */
    private boolean isLogout = false;
    /**
     * 执行登录操作
     *
     * @param context
     * @param isNotAutoLogin
     */
    final void doLogin(final Activity context, boolean isNotAutoLogin) {
        if (isLogout) {
            QuickLoginActivity.startLogin(context);
            isLogout = false;
        } else {

            //快速版游戏走游客登录
            if (ValroVanContext.clound_game.equalsIgnoreCase("2")){
                // When clound_game is "2", compared ignoring case, the guest login runs with no UI
                // of its own. This check comes before the auto-login check, so isNotAutoLogin has
                // no effect here.
                UserManager.getInstance(context).doGuestLogin(context, new IResponse<UserBean>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(UserBean userBean) {
                        // The game's success callback fires before isLogin is set, and isLogin is
                        // what the onResume, onStop and onDestroy hooks check before touching the
                        // float window.
                        CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(), userBean.getLogin_token());
                        ValroVanContext.isLogin = true;
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        // Guest login failure both shows a toast and reports the server's own
                        // error code to the game.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        CallbackHelper.onLoginFailure(e.getErrorCode(), e.getMessage());
                    }
                });

            } else if (UserManager.getInstance(context).isAutoLogin(context) && !isNotAutoLogin) {
                //login_sec为0时直接校验token
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.login_sec == 0) {
                    //获取记住密码用户
                    UserBean userBean = UserManager.getInstance(context).getAutoLoginUser(context);
                    //验证用户
                    UserManager.getInstance(context).doAutoLogin(context, userBean, new IResponse<UserBean>() {
                        @Override
                        public void onStart() {
                        }

                        // On auto-login success, this callback shows the float window and runs the
                        // cert check. It calls no CallbackHelper method itself.
                        @Override
                        public void onComplete(UserBean userBean) {
                            //显示浮动框
                            FloatManager.getInstance(context).showFloat();
                            BaseActivity.checkCert(userBean);
                        }

                        @Override
                        public void onError(ValroVanException e) {
                            // The toast uses the application context, so it does not depend on the
                            // calling Activity staying alive. The full login screen is then opened
                            // as the fallback.
                            Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            //弹出登录界面
                            LoginActivity.startLogin(context);
                        }
                    });
                } else {
                    // Auto login is on but login_sec is not 0, so the token is not checked here
                    // and AutoLoginActivity takes over.
                    AutoLoginActivity.startAutoLogin(context);
                }
            } else {
                // No guest mode, and either no saved auto-login user or the caller asked to skip
                // it, so the index screen opens.
                IndexActivity.startIndex(context, false);
            }
        }
    }

    /**
     * The listener is registered before any check, so the disabled-pay path can report to it. If
     * init has not succeeded, nothing else happens and no callback fires.
     */
    public void valroVanCharge(final Context context,
                           String out_trade_no,
                           String goods_name,
                           long money,
                           String service_id,
                           String character_id,
                           String character_name,
                           boolean close_verify,
                           String extend,
                           final CallbackHelper.OnChargeListener listener) {
        CallbackHelper.setOnChargeListener(listener);
        if (ValroVanContext.isInitSucc()) {
            //初始化完成后，判断是否显示公告
            if (!ValroVanContext.initResultBean.is_pay) {
                // Pay is switched off on the server: show pay_notice under the disabled title, and
                // report -102 once the dialog closes.
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                    @Override
                    public void onClose() {
                        CallbackHelper.onChargeFailure(-102,Constant.Message.PAY_DISABLE_MESSAGE);
                    }
                });

            } else {
                //显示公告
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    // A non-empty pay notice is shown first, and the order is placed only after
                    // the user closes it.
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                        @Override
                        public void onClose() {
                            showPay(context, out_trade_no, goods_name, money,
                                    service_id, character_id, character_name, close_verify, extend, listener);
                        }
                    });
                } else {
                    //无公告,直接支付
                    showPay(context, out_trade_no, goods_name, money,
                            service_id, character_id, character_name, close_verify, extend, listener);
                }
            }
        }

    }

    /**
     * 网页支付接口.
     * @param context
     * @param url
     * @param js
     * @param money
     * @param listener
     */
    public void valroVanCharge(final Context context,
                            String url,
                            String js,
                            long money,
                            final CallbackHelper.OnChargeListener listener) {
        // Uses the same init and pay-switch gate as the order-based charge, but opens the caller's
        // URL and script directly, with no order request and no check for a logged-in user.
        CallbackHelper.setOnChargeListener(listener);
        if (ValroVanContext.isInitSucc()) {
            //初始化完成后，判断是否显示公告
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                    @Override
                    public void onClose() {
                        CallbackHelper.onChargeFailure(-102,Constant.Message.PAY_DISABLE_MESSAGE);
                    }
                });

            } else {
                //显示公告
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                        @Override
                        public void onClose() {
                            PyWebViewActivity.startPay(context,url,js,money);

                        }
                    });
                } else {
                    //无公告,直接支付
                    PyWebViewActivity.startPay(context,url,js,money);
                }
            }

        }
    }

    /**
     * 唤起支付界面
     *
     * @param context
     * @param out_trade_no
     * @param goods_name
     * @param money
     * @param service_id
     * @param character_id
     * @param character_name
     * @param close_verify
     * @param extend
     * @param listener
     */
    final void showPay(final Context context,
                       String out_trade_no,
                       String goods_name,
                       final long money,
                       String service_id,
                       String character_id,
                       String character_name,
                       boolean close_verify,
                       String extend,
                       CallbackHelper.OnChargeListener listener) {

        // With no logged-in user nothing happens and no charge callback fires, so the game gets no
        // reply for this payment.
        if (null != ValroVanContext.currentUser) {

            // Uses the role from the last setRoleData call, or an empty string if none was
            // reported in this instance.
            final String roleid = mGameRole == null ? "" : mGameRole.getRoleid();
            mPayManager.doWebOrderRequest(context, out_trade_no, goods_name, money, service_id, roleid, character_id
                    , character_name, extend, new IResponse<WebOrderResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(WebOrderResponse webOrderResponse) {
                            // The page URL and injected script come from the order response, while
                            // the amount is the money the caller passed in.
                            PyWebViewActivity.startPay(context, webOrderResponse.data.getUrl(), webOrderResponse.data.getHackjs(),money);
                        }

                        @Override
                        public void onError(ValroVanException e) {
                            // Every order error is reported as -102; only the message from the
                            // exception is kept.
                            CallbackHelper.onChargeFailure(-102, e.getMessage());
                        }
                    });
        }
    }


    public void valroVanLogout(Activity context) {
        // Set before the user is logged out, so the next valroVanLogin routes to
        // QuickLoginActivity instead of guest, auto or index login.
        isLogout = true;
        UserManager.getInstance(context).logoutUser(context, ValroVanContext.currentUser);
        // Fired right after logoutUser returns, without checking any result from it.
        CallbackHelper.onLogoutSuccess();
    }

    public void ValroVanExit(Activity context , CallbackHelper.OnExitListener listener) {
       if (listener != null){
           // Exit only forwards to the game's onGameExit; the context is not used, and a null
           // listener makes the call a no-op.
           listener.onGameExit();
       }
    }


    /**
     * 角色上报接口
     *
     * @param context
     * @param gameRole
     */
    public void setRoleData(Context context, GameRoleBean gameRole) {
        // Kept so a later showPay can send its roleid with the order; the role report itself is
        // sent with a null callback, so its result is not seen here.
        mGameRole = gameRole;
        CollectInfoManager.getInstance().collectGameRoleInfo(context, gameRole , null);
    }

    /**
     * 拦截系统回调
     * @param activity
     */
    public void onCreate(Activity activity) {

    }

    /**
     * Empty, like onCreate, onPause, onRestart, onNewIntent and onActivityResult: forwarding these
     * events has no effect.
     */
    public void onStart(Activity activity) {

    }

    /**
     * The float window is removed on stop only after a login, but the HTTP tasks are stopped on
     * every stop, logged in or not.
     */
    public void onStop(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }

        // Because this runs whether or not the user is logged in, a request still running when the
        // game goes to the background is stopped here.
        OkHttpAsyncTask.stopAllHttpTask();
    }

    /**
     * Unlike onStop, only the float window is removed here; the network tasks are left alone.
     */
    public void onDestroy(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
    }


    public void onResume(Activity activity) {
        // Pairs with the removal in onStop, so the float window comes back each time a logged-in
        // game returns to the foreground.
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).showFloat();
        }
    }

    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
