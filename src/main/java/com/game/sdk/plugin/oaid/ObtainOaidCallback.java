/*
 * Receives the OAID result, writes a supported value into the caller's one-element array and
 * stores it in preferences; in both branches it clears the reading flag last.
 */
package com.game.sdk.plugin.oaid;

import com.game.sdk.log.LogUtils;

class ObtainOaidCallback implements MittUtils.OaidCallback {
    final ObtainOaidLmpl owner;
    /**
     * Shared with ObtainOaidLmpl.getOaid, which returns its first slot.
     */
    final String[] result;

    ObtainOaidCallback(ObtainOaidLmpl owner, String[] result) {
        this.owner = owner;
        this.result = result;
    }


    @Override
    public void onOaidResult(boolean supported, String oaid) {
        if (!supported) {
            LogUtils.log(ObtainOaidLmpl.TAG, "OnIdsAvailed: oaid is not support");
            SPOaidUtils.setOaidReading(false);
        } else {
            result[0] = oaid;
            LogUtils.log(ObtainOaidLmpl.TAG, "OnIdsAvailed: oaid = " + oaid);
            SPOaidUtils.setOaid(oaid);
            SPOaidUtils.setOaidReading(false);
        }
    }
}
