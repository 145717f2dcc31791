/*
 * Copies the id and key out of an AppInfo and adds a request type, so each request gets its own
 * config while the shared AppInfo stays the same.
 */
package com.meizu.gamesdk.model.model;

/**
 * The app's id and key for one request to the account service, with the login request type
 * (0 an ordinary login, 5 a pay game's login).
 */
public class RequestConfig extends AppInfo {
    private final int requestType;

    public RequestConfig(AppInfo appInfo, int requestType) {
        super(appInfo.getAppId(), appInfo.getAppKey());
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }
}
