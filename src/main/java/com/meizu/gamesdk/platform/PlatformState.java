/*
 * Eagerly created singleton holding two volatile references, so each read sees the latest write
 * from any thread, although appInfo and accountInfo are updated separately rather than as a pair.
 */
package com.meizu.gamesdk.platform;

import com.meizu.gamesdk.model.model.AppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * The SDK's state in this process: the app set by init and the signed-in account (written through
 * PlatformManager).
 */
public final class PlatformState {
    private static final PlatformState INSTANCE = new PlatformState();

    private volatile AppInfo appInfo;
    private volatile MzAccountInfo accountInfo;

    public static PlatformState getInstance() {
        return INSTANCE;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public MzAccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Package-private, so the account is set only from inside this package, as PlatformManager
     * does.
     */
    void setAccountInfo(MzAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }
}
