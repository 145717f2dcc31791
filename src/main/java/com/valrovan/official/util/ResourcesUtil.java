/*
 * Creates one shared instance on the first get() call and returns that same instance on every
 * later call, so the context chosen then stays fixed. Each get method passes a name and a resource
 * type to one helper, which asks that context's Resources for an id in the context's own package.
 * setupLocale reads ValroVanContext.language each time it runs, so a new language takes effect
 * only after it is called again.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.AppContextProvider;

import java.util.Locale;

/**
 * Resource ids of the app's package looked up by name (0 for a null or unknown name), and the
 * SDK language (ValroVanContext.language: "zh", "tw", "en", or empty for the system's) applied to
 * the resources.
 */
public class ResourcesUtil {

    private static ResourcesUtil instance;

    private final Context context;

    private ResourcesUtil(Context context) {
        this.context = context;
    }

    public static synchronized ResourcesUtil get() {
        if (instance == null) {
            AppContextProvider provider = AppContextProvider.getInstance();
            // Uses the provider's context when AppContextProvider has an instance; otherwise
            // ValroVanContext.context must already be set, or the getApplicationContext call
            // throws a NullPointerException.
            instance = new ResourcesUtil(provider != null ? provider.getContext()
                    : ValroVanContext.context.getApplicationContext());
        }
        return instance;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getString(String name) {
        return getIdentifier(name, "string");
    }

    public int getColor(String name) {
        return getIdentifier(name, "color");
    }

    public int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public int getAnim(String name) {
        return getIdentifier(name, "anim");
    }

    public int getRaw(String name) {
        return getIdentifier(name, "raw");
    }

    private int getIdentifier(String name, String type) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Applies the SDK language to the app's resources and to those of ValroVanContext.context. */
    @SuppressWarnings("deprecation")
    public void setupLocale() {
        Locale locale = toLocale(ValroVanContext.language);
        apply(context.getResources(), locale);
        Context current = ValroVanContext.context;
        // Compares by identity: when both contexts share one Resources object, it was updated on
        // the line above, so it is skipped here.
        if (current != null && current.getResources() != context.getResources()) {
            apply(current.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // Configuration.setLocale also sets the layout direction to match the locale.
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * "tw" maps to zh-HK, not zh-TW. A null value, an empty one or any other code falls back to
     * the system locale; for example, "fr" gives whatever Resources.getSystem() reports.
     */
    static Locale toLocale(String language) {
        if ("zh".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("tw".equals(language)) {
            return new Locale("zh", "HK");
        } else if ("en".equals(language)) {
            return Locale.US;
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
