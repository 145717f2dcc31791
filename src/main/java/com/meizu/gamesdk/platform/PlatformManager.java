/*
 * Singleton write side of the account state: it forwards to PlatformState, whose setter is
 * package-private, so code outside this package can change the account only through this class.
 */
package com.meizu.gamesdk.platform;

import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * Where the controllers record the signed-in account; it is kept in PlatformState, which the
 * others read.
 */
public final class PlatformManager {
    private static final PlatformManager INSTANCE = new PlatformManager();

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    /** A null account means nobody is signed in. */
    public void setAccountInfo(MzAccountInfo accountInfo) {
        PlatformState.getInstance().setAccountInfo(accountInfo);
    }
}
