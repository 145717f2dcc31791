/*
 * Plain holder for the id and appSeceret pair with no checks, so null or empty values pass through
 * to whoever reads them.
 */
package com.valrovan.sdk.vo;

/**
 * The game's app id and key, given to ValroVanSdk.valroVanInit.
 */
public class AppInfo {
    private String appId;
    private String appSeceret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }
}
