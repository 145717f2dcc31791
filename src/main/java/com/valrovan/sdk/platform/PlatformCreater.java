package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.BaseSdkPlatform;

public class PlatformCreater {
    /**
     * Each call returns a new ValroVanPlatform, inert until its init runs.
     */
    public static BaseSdkPlatform createDefaultPlatform() {
        return new ValroVanPlatform();
    }

    public static BaseSdkPlatform createPlatform() {
        return new ChengNuoPlatform();
    }
}
