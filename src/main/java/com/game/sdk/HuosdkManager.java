/*
 * A process-wide entry point that the game reaches through getInstance; every call passes straight
 * to the single HuosdkInnerManager taken when the facade is built. No state of its own is kept
 * here, so any order of calls comes from the inner manager: as initSdk's comment says, listeners
 * added before initSdk are dropped, so add them after it.
 */
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;

/**
 * The channel SDK as the game calls it; the work is HuosdkInnerManager's.
 */
public class HuosdkManager {
    private static HuosdkManager instance;
    /**
     * Taken once at construction, so every facade call reaches the same inner manager.
     */
    private final HuosdkInnerManager inner = HuosdkInnerManager.getInstance();

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two facades;
     * nothing shown ever clears the instance.
     */
    public static synchronized HuosdkManager getInstance() {
        if (instance == null) {
            instance = new HuosdkManager();
        }
        return instance;
    }

    /**
     * With direct login on, showLogin logs in with the stored session, when there is one, without the screen.
     */
    public void setDirectLogin(boolean directLogin) {
        inner.setDirectLogin(directLogin);
    }

    /**
     * Where the float first shows.
     */
    public void setFloatInitXY(int x, int y) {
        inner.setFloatInitXY(x, y);
    }

    /**
     * Drops the login and logout listeners added before; add them after.
     */
    public void initSdk(Activity activity, OnInitSdkListener listener) {
        inner.initSdk(activity, listener);
    }

    public void addLoginListener(OnLoginListener listener) {
        inner.addLoginListener(listener);
    }

    public void addLogoutListener(OnLogoutListener listener) {
        inner.addLogoutListener(listener);
    }

    public void showFloatView() {
        inner.showFloatView();
    }

    public void showLogin(boolean fillLastAccount) {
        inner.showLogin(fillLastAccount);
    }

    public void logout() {
        inner.logout();
    }

    public void setRoleInfo(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        inner.setRoleInfo(roleInfo, callBack);
    }

    public void showPay(CustomPayParam param, OnPaymentListener listener) {
        inner.showPay(param, listener);
    }

    public void recycle() {
        inner.recycle();
    }
}
