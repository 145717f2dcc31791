/*
 * Implements the platform entry points by building a new controller for each call and starting it.
 * init must come first: it fills appInfo, from which every RequestConfig and the exit and
 * authenticate controllers are built, and it publishes appInfo through PlatformState. logout
 * clears the signed-in account through PlatformManager, and submitRoleInfo reads the account back
 * from PlatformState to attach its uid. The only state this object keeps itself is appInfo and the
 * fallback authenticate listener.
 */
package com.meizu.gamesdk.online.platform.proxy.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.controller.LoginController;
import com.meizu.gamesdk.controller.LogoutController;
import com.meizu.gamesdk.controller.PayController;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.AppInfo;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.model.model.RequestConfig;
import com.meizu.gamesdk.online.common.roleinfo.RoleInfoSubmitter;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.AuthenticateController;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.ExitController;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.InitController;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.InitRequestTask;
import com.meizu.gamesdk.platform.PlatformManager;
import com.meizu.gamesdk.platform.PlatformState;

/**
 * Runs each call of MzGameCenterPlatform through its controller, against the game-centre app. The
 * app set by init and the signed-in account are kept in PlatformState.
 */
public class GameCenterPlatformProxyV2 implements IGameCenterPlatform {
    /**
     * Request types given to RequestConfig: 0 for an ordinary login and also for payments, and 5
     * for a pay game's login.
     */
    private static final int LOGIN = 0;
    private static final int LOGIN_PAY_GAME = 5;

    /**
     * Null until init runs; login, loginPayGame and payOnline read its id and key through
     * RequestConfig, so init must be called before them.
     */
    private AppInfo appInfo;
    /**
     * Fallback for authenticateID; it keeps the last value set, including null.
     */
    private MzAuthenticateListener authenticateListener;

    /** Tells the game centre about the game, then resends role info whose submission failed. */
    @Override
    public void init(Context context, String appId, String appSecret) {
        appInfo = new AppInfo(appId, appSecret);
        PlatformState.getInstance().setAppInfo(appInfo);
        new InitRequestTask(new InitController(context, appInfo)).execute();
        // The application context is passed instead of context, so the submitter holds no
        // reference to an Activity.
        RoleInfoSubmitter.submitRoleInfo(context.getApplicationContext(), null);
    }

    /** The listener authenticateID reports to when it is given none. */
    @Override
    public void setMzAuthenticateListener(Activity activity, MzAuthenticateListener listener) {
        authenticateListener = listener;
    }

    @Override
    public void login(Activity activity, MzLoginListener listener) {
        new LoginController(activity, listener, new RequestConfig(appInfo, LOGIN)).request();
    }

    @Override
    public void loginPayGame(Activity activity, MzLoginListener listener) {
        new LoginController(activity, listener, new RequestConfig(appInfo, LOGIN_PAY_GAME)).request();
    }

    @Override
    public void payOnline(Activity activity, Bundle payInfo, MzPayListener listener) {
        // Payments use request type 0, the same as an ordinary login; a null payInfo reaches
        // PayController as a null order instead of failing here.
        new PayController(activity, listener, new RequestConfig(appInfo, LOGIN),
                payInfo == null ? null : new MzBuyInfo(payInfo)).request();
    }

    /** Signs the account out here and in the game centre; the listener hears 0 with no account. */
    @Override
    public void logout(Context context, MzLoginListener listener) {
        // The local account is cleared first, so a submitRoleInfo made after this call sends no
        // uid.
        PlatformManager.getInstance().setAccountInfo(null);
        new LogoutController(context).logout();
        // The listener hears success as soon as logout() returns, because this method reports no
        // failure; a null listener is allowed.
        if (listener != null) {
            listener.onLoginResult(LoginResultCode.LOGIN_SUCCESS, null, null);
        }
    }

    @Override
    public void exitSDK(Activity activity, MzExitListener listener) {
        new ExitController(activity, listener, appInfo).request();
    }

    @Override
    public void authenticateID(Activity activity, MzAuthenticateListener listener) {
        // A listener passed here takes priority; when it is null, the one from
        // setMzAuthenticateListener is used, and that one may be null too.
        new AuthenticateController(activity, listener != null ? listener : authenticateListener, appInfo).request();
    }

    /** Sends the role info with the signed-in account's uid. */
    @Override
    public void submitRoleInfo(Activity activity, Bundle gameRoleInfo) {
        // Copying lets the uid be added without changing the game's own Bundle.
        Bundle params = new Bundle(gameRoleInfo);
        MzAccountInfo account = PlatformState.getInstance().getAccountInfo();
        // With nobody signed in, the role info goes out with whatever uid the game supplied, or
        // none; otherwise the account's uid replaces it.
        if (account != null) {
            params.putString("uid", account.getUid());
        }
        RoleInfoSubmitter.submitRoleInfo(activity, params);
    }
}
