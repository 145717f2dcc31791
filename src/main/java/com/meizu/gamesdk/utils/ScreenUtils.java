/*
 * Decides from the given context whether a snapshot should wait for the game's next frame. Only an
 * Activity that is not finishing yields mode 1.
 */
package com.meizu.gamesdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen helpers for the game bar.
 */
public final class ScreenUtils {

    /**
     * 1 when the game has a live screen to snapshot, so the snapshot must wait for its next frame;
     * 0 when there is none (no Activity, or one that is finishing).
     */
    public static int getSnapshotMode(Context context) {
        // A null context fails the instanceof test, so it returns 0 without an explicit null
        // check.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return 0;
        }
        return 1;
    }
}
