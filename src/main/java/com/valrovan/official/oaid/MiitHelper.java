/*
 * Wraps one OAID lookup. getDeviceIds starts it, and answer passes on only its first result,
 * whether that comes from the SDK callback, a failing start code or a thrown error.
 */
package com.valrovan.official.oaid;

import android.content.Context;

import com.game.sdk.plugin.oaid.MittUtils;

/**
 * Asks the device-ID SDK (through MittUtils) for the OAID and tells the updater once, with "" for
 * an id that doesn't come (unsupported device, no answer, or the SDK failing).
 */
public class MiitHelper {

    private static final int INIT_OK = 0;
    private static final int INIT_RESULT_DELAY = 1008614;

    private final AppIdsUpdater mAppIdsUpdater;
    /**
     * Set by the first answer, so later answers are dropped, including a callback after a failure
     * was already reported.
     */
    private boolean mAnswered;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        try {
            int code = new MittUtils().getDeviceIds(context, new MittUtils.OaidCallback() {
                @Override
                public void onOaidResult(boolean supported, String oaid) {
                    answer(supported, oaid);
                }
            });
            // Only "ok" and "the answer comes later" leave the answer to the SDK's callback.
            if (code != INIT_OK && code != INIT_RESULT_DELAY) {
                answer(false, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            answer(false, null);
        }
    }

    /**
     * synchronized so the callback and the failure paths can't both pass the mAnswered check. The
     * flag is set even when no updater was given.
     */
    private synchronized void answer(boolean isSupport, String oaid) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.onIdsAvalid(isSupport, oaid == null ? "" : oaid, "");
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean isSupport, String oaid, String otherId);
    }
}
