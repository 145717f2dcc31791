/*
 * Requests device identifiers from the identifier library and relays the outcome to one
 * OaidCallback. getDeviceIds stores the callback before starting the library, so whether OnSupport
 * arrives during InitSdk or later, it reaches that callback; a few return codes are reported at
 * once as unsupported.
 */
package com.game.sdk.plugin.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.domain.NotProguard;

/**
 * 国产oaid获取
 */
@NotProguard
public class MittUtils implements IIdentifierListener {
    /**
     * Overwritten on each getDeviceIds call; a later call redirects any pending OnSupport to the
     * newer callback.
     */
    private OaidCallback listener;

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    /**
     * 获取oaid接口
     *
     * @return MdidSdkHelper.InitSdk 的返回码
     */
    public int getDeviceIds(Context context, OaidCallback listener) {
        this.listener = listener;
        int errCode = CallFromReflect(context);
        // The four listed codes each report unsupported with a null OAID right away; any other
        // code reports nothing here and leaves the result to OnSupport. The code is returned
        // unchanged either way.
        switch (errCode) {
            case 1008611:
                if (listener != null) {
                    listener.onOaidResult(false, null);
                }
                break;
            case 1008612:
                if (listener != null) {
                    listener.onOaidResult(false, null);
                }

                break;
            case 1008613:
                if (listener != null) {
                    listener.onOaidResult(false, null);
                }

                break;
            case 1008615:
                if (listener != null) {
                    listener.onOaidResult(false, null);
                }

                break;
            default:

        }
        return errCode;
    }


    @Override
    public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
        // A null supplier still reports isSupported, with a null OAID.
        if (idSupplier == null) {
            if (listener != null) {
                listener.onOaidResult(isSupported, null);
            }
            return;
        }
        String oaid = idSupplier.getOAID();
        if (listener != null) {
            listener.onOaidResult(isSupported, oaid);
        }
    }


    public interface OaidCallback {
        void onOaidResult(boolean supported, String oaid);
    }


}
