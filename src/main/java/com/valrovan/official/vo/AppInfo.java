/*
 * Plain mutable holder of seven string settings, each with one getter and one setter; nothing is
 * checked, trimmed or defaulted, so every value is null until its setter runs.
 */
package com.valrovan.official.vo;

/**
 * What the game's channel properties tell the official SDK at init.
 */
public class AppInfo {

    private String appId;
    /**
     * Spelled appSeceret, and the accessors follow that spelling, so callers use getAppSeceret and
     * setAppSeceret.
     */
    private String appSeceret;
    private String adVer;
    /** Key of the host list (ln_host). */
    private String host;
    private String language;
    /**
     * source_language and clound_game keep their underscores and spelling in the accessor names as
     * well.
     */
    private String source_language;
    private String clound_game;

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

    public String getAdVer() {
        return adVer;
    }

    public void setAdVer(String adVer) {
        this.adVer = adVer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSource_language() {
        return source_language;
    }

    public void setSource_language(String source_language) {
        this.source_language = source_language;
    }

    public String getClound_game() {
        return clound_game;
    }

    public void setClound_game(String clound_game) {
        this.clound_game = clound_game;
    }
}
