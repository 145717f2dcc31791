// Stand-in for the device-ID (OAID) SDK, com.bun.miitmdid: acts as a device with no OAID service,
// calling back at once with isSupported false and an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    /** Result code: the answer came through the listener. */
    public static final int RESULT_DELAYED = 1008614;

    /**
     * isLogOn is ignored here; in the real SDK it switches its logging.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return RESULT_DELAYED;
    }
}
