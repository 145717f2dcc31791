/*
 * Contract that the game-centre implementation fulfils, with one method for each entry point a
 * game calls. In GameCenterPlatformProxyV2, init stores the app id and secret that login,
 * loginPayGame, payOnline, exitSDK and authenticateID use later, so init must run first.
 */
package com.meizu.gamesdk.online.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;

/**
 * What MzGameCenterPlatform hands on to, once init has run.
 */
public interface IGameCenterPlatform {
    /**
     * GameCenterPlatformProxyV2 stores appSecret as the app key of an AppInfo.
     */
    void init(Context context, String appId, String appSecret);

    void setMzAuthenticateListener(Activity activity, MzAuthenticateListener listener);

    void login(Activity activity, MzLoginListener listener);

    void loginPayGame(Activity activity, MzLoginListener listener);

    void payOnline(Activity activity, Bundle payInfo, MzPayListener listener);

    void logout(Context context, MzLoginListener listener);

    void exitSDK(Activity activity, MzExitListener listener);

    void authenticateID(Activity activity, MzAuthenticateListener listener);

    void submitRoleInfo(Activity activity, Bundle gameRoleInfo);
}
