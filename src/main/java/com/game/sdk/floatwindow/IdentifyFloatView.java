/*
 * The same window handling as DefaultFloatView with the identify icon, under a singleton of its
 * own.
 */
package com.game.sdk.floatwindow;

import android.content.Context;

/**
 * The float icon in its identify look, chosen by SdkConstant.SHOW_INDENTIFY "0"; it works as the default one.
 */
public class IdentifyFloatView extends DefaultFloatView {
    private static IdentifyFloatView instance;

    public static synchronized IdentifyFloatView getInstance(Context context) {
        if (instance == null) {
            instance = new IdentifyFloatView(context);
        }
        return instance;
    }

    private IdentifyFloatView(Context context) {
        super(context, "huo_sdk_float_identify");
    }

    @Override
    public void destroy() {
        // The parent's singleton only ever holds a plain DefaultFloatView, so super.destroy never
        // clears it for this object, and this class's field is cleared here.
        super.destroy();
        if (instance == this) {
            instance = null;
        }
    }
}
