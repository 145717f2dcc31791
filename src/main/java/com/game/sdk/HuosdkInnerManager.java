/*
 * Keeps the channel SDK's single shared state and runs its flows against it. initSdk must come
 * first: it stores the game activity, clears the listener lists and posts the init request.
 * showLogin, showPay, setRoleInfo and logout then check that activity and the stored session,
 * which currentLogin reads from DatabaseHelper and treats as live only while it holds a token.
 * Outcomes reach the game through loginSuccess, loginError, paySuccess and payFail, which other
 * classes call too, and recycle lets go of everything at the end.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.InitResultBean;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkUrls;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.log.LogUtils;
import com.game.sdk.log.SharedPrefs;
import com.game.sdk.plugin.IHuoOaid;
import com.game.sdk.plugin.JunLiangManager;
import com.game.sdk.plugin.PluginManager;
import com.game.sdk.plugin.oaid.SPOaidUtils;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.ui.HuoPayActivity;
import com.game.sdk.util.GsonUtil;
import com.google.gson.JsonObject;
import com.kymjs.rxvolley.RxVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel SDK's state and work: the game activity, the listeners, the session (kept in DatabaseHelper), and
 * the init, login, logout, role and pay flows. HuosdkManager is its face to the game.
 */
public class HuosdkInnerManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static HuosdkInnerManager instance;

    private Activity activity;
    /**
     * When true, showLogin reuses a stored session without showing the screen.
     */
    private boolean directLogin;
    /**
     * -1 means no start place is pending; showFloatView applies a pending place once, then resets
     * floatX.
     */
    private int floatX = -1;
    private int floatY = -1;
    /**
     * Listeners are called over copies of these lists, so a listener can add or remove one from
     * inside its callback.
     */
    private final List<OnLoginListener> loginListeners = new ArrayList<OnLoginListener>();
    private final List<OnLogoutListener> logoutListeners = new ArrayList<OnLogoutListener>();
    /**
     * The pending order's listener; paySuccess and payFail take it and clear it, so it hears only
     * one end.
     */
    private OnPaymentListener paymentListener;

    /**
     * Synchronized, so two threads calling it first cannot each make an instance.
     */
    public static synchronized HuosdkInnerManager getInstance() {
        if (instance == null) {
            instance = new HuosdkInnerManager();
        }
        return instance;
    }

    /**
     * The game activity given to initSdk; null before it and after recycle.
     */
    public Activity getActivity() {
        return activity;
    }

    void setDirectLogin(boolean directLogin) {
        this.directLogin = directLogin;
    }

    void setFloatInitXY(int x, int y) {
        floatX = x;
        floatY = y;
    }

    /**
     * No duplicate check: a listener added twice is called twice.
     */
    void addLoginListener(OnLoginListener listener) {
        loginListeners.add(listener);
    }

    void addLogoutListener(OnLogoutListener listener) {
        logoutListeners.add(listener);
    }

    /**
     * Starts the SDK over: the login and logout listeners added before are dropped, so a repeated init followed by
     * adding them again leaves one of each.
     */
    void initSdk(final Activity act, final OnInitSdkListener listener) {
        // The activity is stored before anything else, so showLogin and showPay work while the
        // init request is still pending.
        activity = act;
        loginListeners.clear();
        logoutListeners.clear();
        SharedPrefs.init(act);
        try {
            // Looked up by name, so a build without the OAID plugin still starts.
            IHuoOaid oaid = (IHuoOaid) Class.forName("com.game.sdk.plugin.oaid.ObtainOaidLmpl").newInstance();
            oaid.getOaid(act);
        } catch (Exception e) {
            LogUtils.e("no oaid plugin: " + e);
        }
        JsonObject request = new JsonObject();
        request.addProperty("package_name", act.getPackageName());
        // The OAID stored so far; one that comes later is sent with the next init.
        request.addProperty("oaid", SPOaidUtils.getOaid());
        HttpParamsBuild paramsBuild = new HttpParamsBuild(request.toString());
        RxVolley.post(SdkUrls.getInitUrl(), paramsBuild.getHttpParams(), new HttpCallbackDecode<InitResultBean>(act, paramsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(InitResultBean data) {
                // Success is reported even when the answer has no data; the flags and ad plugins
                // are set up only when it has data.
                if (data != null) {
                    SdkConstant.SHOW_INDENTIFY = data.getShow_identify();
                    SdkConstant.isCpl = data.isCpl();
                    PluginManager.initPlugin(act, data.getToutiao());
                    if (data.getToutiao() != null) {
                        JunLiangManager.init(act, data.getToutiao());
                    }
                }
                listener.initSuccess("200", "初始化成功");
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The error number is passed on as a string.
                super.onFailure(errorNo, strMsg);
                listener.initError(String.valueOf(errorNo), strMsg);
            }
        });
    }

    /**
     * Opens the login screen; with direct login on, a stored session logs in without it.
     *
     * @param fillLastAccount whether the screen starts with the last account's name
     */
    void showLogin(boolean fillLastAccount) {
        LoginResultBean last = currentLogin();
        // Three outcomes. Direct login with a stored token reports success without any screen,
        // even with no activity. Otherwise a missing activity reports error -1. Otherwise the
        // login screen opens.
        if (directLogin && last != null) {
            loginSuccess(last);
        } else if (activity == null) {
            loginError(-1, "未初始化");
        } else {
            HuoLoginActivity.start(activity, fillLastAccount);
        }
    }

    /**
     * The stored login while it holds a token, else null.
     */
    private LoginResultBean currentLogin() {
        // A stored login whose token is null, as logout leaves it, counts as no session.
        LoginResultBean login = DatabaseHelper.isReady() ? DatabaseHelper.getCurrentLoginResult() : null;
        return login == null || login.getUser_token() == null ? null : login;
    }

    public void loginSuccess(LoginResultBean bean) {
        // The ad plugins learn mem_id before the listeners hear of the login.
        PluginManager.getApi().setUserUniqueID(bean.getMem_id());
        JunLiangManager.getApi().setUserLogin(DatabaseHelper.getCurrentUsername());
        JunLiangManager.getApi().setUserUniqueID(bean.getMem_id());
        // The listeners get the member id, the token and an ExtInfo built from the whole bean.
        LogincallBack callBack = new LogincallBack(bean.getMem_id(), bean.getUser_token(), new LogincallBack.ExtInfo(bean));
        for (OnLoginListener l : new ArrayList<OnLoginListener>(loginListeners)) {
            l.loginSuccess(callBack);
        }
    }

    public void loginError(int code, String msg) {
        for (OnLoginListener l : new ArrayList<OnLoginListener>(loginListeners)) {
            l.loginError(new LoginErrorMsg(code, msg));
        }
    }

    /**
     * Ends the session here at once (the stored token is dropped, the float hidden, the listeners told) and tells
     * the server, whose answer is not waited for.
     */
    public void logout() {
        LoginResultBean login = currentLogin();
        // Without a session nothing is sent; each logout listener hears error -1 instead.
        if (login == null) {
            for (OnLogoutListener l : new ArrayList<OnLogoutListener>(logoutListeners)) {
                l.logoutError(-1, "未登录", null);
            }
            return;
        }
        HttpParamsBuild paramsBuild = new HttpParamsBuild("{}");
        // The answer is ignored: the session ends here whether or not the request succeeds.
        RxVolley.post(SdkUrls.getLogoutUrl(), paramsBuild.getHttpParams(), new HttpCallbackDecode<Object>(activity, paramsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(Object data) {
            }
        });
        // Saved with a null token under the current user, so afterwards currentLogin returns null
        // and a direct login opens the screen again.
        login.setUser_token(null);
        DatabaseHelper.saveLoginResult(DatabaseHelper.getCurrentUsername(), login);
        if (activity != null) {
            FloatWindowManager.getInstance(activity).hideFloatView();
        }
        for (OnLogoutListener l : new ArrayList<OnLogoutListener>(logoutListeners)) {
            // Listeners hear the member id of the session that just ended.
            l.logoutSuccess(200, "退出成功", login.getMem_id());
        }
    }

    void showFloatView() {
        if (activity == null) {
            return;
        }
        FloatWindowManager manager = FloatWindowManager.getInstance(activity);
        // E.g. after setFloatInitXY(10, 20), the first show moves the float to 10,20 and sets
        // floatX to -1.
        if (floatX >= 0) {
            // The starting place applies once; later shows keep where the float is.
            manager.setPosition(floatX, floatY);
            floatX = -1;
        }
        manager.showFloatView();
    }

    /**
     * Hands the role to the ad plugins (a level-up, role type 3, also as a level) and, with a session, to the server.
     */
    void setRoleInfo(RoleInfo roleInfo, final SubmitRoleInfoCallBack callBack) {
        // The plugins get the role before the session check, so they see it even when the server
        // is not told.
        PluginManager.getApi().submitRole(roleInfo);
        JunLiangManager.getApi().submitRole(roleInfo);
        if (roleInfo.getRole_type() == 3) {
            PluginManager.getApi().setUpdateLevel(roleInfo.getRole_level());
            JunLiangManager.getApi().setUpdateLevel(roleInfo.getRole_level());
        }
        if (currentLogin() == null) {
            // With no session the callback fails at once and no request is sent.
            callBack.submitFail("未登录");
            return;
        }
        // The request body is Gson's JSON of the RoleInfo.
        HttpParamsBuild paramsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(roleInfo));
        RxVolley.post(SdkUrls.getRoleUrl(), paramsBuild.getHttpParams(), new HttpCallbackDecode<Object>(activity, paramsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(Object data) {
                callBack.submitSuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                callBack.submitFail(strMsg);
            }
        });
    }

    /**
     * Starts the channel's pay activity for the order; the listener hears the end once.
     */
    void showPay(CustomPayParam param, OnPaymentListener listener) {
        // Checked before the listener is stored, so a refused order never replaces the pending
        // one.
        if (activity == null || currentLogin() == null) {
            listener.paymentError(new PaymentErrorMsg(-1, "请先登录"));
            return;
        }
        // The order goes to PluginManager and the listener is kept here before HuoPayActivity
        // starts.
        PluginManager.setPayParam(param);
        paymentListener = listener;
        activity.startActivity(new Intent(activity, HuoPayActivity.class));
    }

    public void paySuccess(float amount) {
        // Both plugins hear the purchase result before the listener does.
        PluginManager.getApi().setPurchase(true);
        JunLiangManager.getApi().setPurchase(true);
        // The field is cleared before the call, so a second paySuccess or payFail finds null and
        // does nothing, and a showPay made inside the callback keeps its new listener.
        OnPaymentListener listener = paymentListener;
        paymentListener = null;
        if (listener != null) {
            listener.paymentSuccess(new PaymentCallbackInfo(amount, "支付成功"));
        }
    }

    public void payFail(int code, String msg) {
        PluginManager.getApi().setPurchase(false);
        JunLiangManager.getApi().setPurchase(false);
        OnPaymentListener listener = paymentListener;
        paymentListener = null;
        if (listener != null) {
            listener.paymentError(new PaymentErrorMsg(code, msg));
        }
    }

    /**
     * Removes the float and lets go of the game activity and the listeners.
     */
    void recycle() {
        // The float is removed only while an activity is held; with none, recycle only clears the
        // fields.
        if (activity != null) {
            FloatWindowManager manager = FloatWindowManager.getInstance(activity);
            manager.destroy();
            manager.release();
        }
        // Afterwards, showLogin without direct login reports error -1 and showPay refuses, until
        // initSdk runs again.
        activity = null;
        paymentListener = null;
        loginListeners.clear();
        logoutListeners.clear();
    }
}
