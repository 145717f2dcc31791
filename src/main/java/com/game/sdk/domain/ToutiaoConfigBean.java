/*
 * Gson target for the ad settings; both values are only read back through getters.
 */
package com.game.sdk.domain;

/**
 * The ad plugins' settings from the init answer: app id and channel.
 */
public class ToutiaoConfigBean {
    private String aid;
    private String channel;

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
