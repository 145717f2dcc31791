/*
 * Gson target for the init answer; SdkConstant's SHOW_INDENTIFY and isCpl take their values from
 * show_identify and is_cpl.
 */
package com.game.sdk.domain;

/**
 * The channel server's init answer.
 */
public class InitResultBean {
    /**
     * "0" shows the identify float view, anything else the default one.
     */
    private String show_identify;
    private boolean is_cpl;
    /**
     * Null when the game runs no ad plugin.
     */
    private ToutiaoConfigBean toutiao;

    public String getShow_identify() {
        return show_identify;
    }

    public boolean isCpl() {
        return is_cpl;
    }

    public ToutiaoConfigBean getToutiao() {
        return toutiao;
    }
}
