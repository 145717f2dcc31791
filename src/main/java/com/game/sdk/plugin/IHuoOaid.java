/*
 * Contract for a plugin that returns a device OAID string for a context.
 */
package com.game.sdk.plugin;

import android.content.Context;

import com.game.sdk.domain.NotProguard;

@NotProguard
public abstract class IHuoOaid {
    public abstract String getOaid(Context mContext);
}
