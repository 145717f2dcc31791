/*
 * Plain data holder for one available game version; all five fields are public and mutable, and
 * the class does no validation of them.
 */
package com.meizu.gamesdk.update.model;

/**
 * A new version of the game: its version, the description shown to the player (HTML), where to
 * download it, and whether the player must update.
 */
public class UpdateInfo {
    public int mVersionCode;
    public String mVersionName;
    public String mVersionDesc;
    public String mDownloadUrl;
    public boolean mForce;
}
