/*
 * Builds every channel endpoint from one base address that is read fresh on each call, so setting
 * sdk.server changes all later requests.
 */
package com.game.sdk.http;

import com.game.sdk.SdkConstant;

/**
 * The channel server's paths, on the host the {@code sdk.server} setting names where it is set.
 */
public class SdkUrls {

    public static String getBaseUrl() {
        String server = System.getProperty("sdk.server");
        // A missing or empty property falls back to the built-in base.
        if (server == null || server.length() == 0) {
            return SdkConstant.BASE_URL;
        }
        // Only one trailing slash is dropped, so "host/" plus "/channel/init" gives
        // "host/channel/init" rather than a double slash.
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getInitUrl() {
        return getBaseUrl() + "/channel/init";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "/channel/login";
    }

    public static String getAddAccountUrl() {
        return getBaseUrl() + "/channel/account/add";
    }

    public static String getMgIdLoginUrl() {
        return getBaseUrl() + "/channel/account/login";
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "/channel/logout";
    }

    public static String getRoleUrl() {
        return getBaseUrl() + "/channel/role";
    }

    public static String getPayUrl() {
        return getBaseUrl() + "/channel/pay/order";
    }
}
