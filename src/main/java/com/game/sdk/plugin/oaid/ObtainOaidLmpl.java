/*
 * Fetches the OAID once per call, recording the request time first and returning whatever the
 * callback has placed in the shared array by the time getDeviceIds returns; otherwise the array's
 * starting value is returned.
 */
package com.game.sdk.plugin.oaid;

import android.content.Context;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.plugin.IHuoOaid;

import java.util.Date;

/**
 * 获取设备oaid
 */
@NotProguard
public class ObtainOaidLmpl extends IHuoOaid {
    final static String TAG = ObtainOaidLmpl.class.getSimpleName();

    @Override
    public String getOaid(Context mContext) {
        final String[] result = {""};
        SPOaidUtils.setOaidGetTime(new Date().getTime());
        MittUtils mdidUtils = new MittUtils();
        mdidUtils.getDeviceIds(mContext, new ObtainOaidCallback(this, result));
        return result[0];
    }
}
