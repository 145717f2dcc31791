/*
 * Builds the user-centre page address on top of the channel server's current base URL.
 */
package com.game.sdk.http;

/**
 * The channel's web pages.
 */
public class SdkApi {

    public static String getUserCenterUrl() {
        return SdkUrls.getBaseUrl() + "/channel/web/usercenter";
    }
}
