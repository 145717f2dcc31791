package com.game.sdk;

/**
 * The channel's settings; the float and user-centre ones come with the init answer.
 */
public class SdkConstant {
    /**
     * The channel server. The {@code sdk.server} setting, where set, stands in its place.
     */
    public static final String BASE_URL = "https://sdk.channel.invalid";
    /**
     * "0" shows the identify float view, anything else the default one.
     */
    public static String SHOW_INDENTIFY = "1";
    /**
     * A CPL game shows the user centre without a title.
     */
    public static boolean isCpl = false;
}
