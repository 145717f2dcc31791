/*
 * Puts a window into full-screen mode, and on API 19 and later also hides the navigation bar with
 * sticky immersive flags.
 */
package com.valrovan.official.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtils {

    /** Full screen with the system bars hidden (immersive on API 19+). */
    public static void HideSystemUi(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below KitKat only FLAG_FULLSCREEN applies, so the navigation bar stays visible there;
        // with sticky immersive a swipe shows the bars briefly before they hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
