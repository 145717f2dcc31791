/*
 * Immutable pair of app id and app key, built by init and copied by RequestConfig for each request
 * to the account service.
 */
package com.meizu.gamesdk.model.model;

/**
 * The game's app id and the app key (the appSecret given to init).
 */
public class AppInfo {
    private final String appId;
    private final String appKey;

    public AppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
