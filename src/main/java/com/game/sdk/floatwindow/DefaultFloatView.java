/*
 * An ImageView added as an application-type window to the WindowManager of the context it was
 * built with, held once per process by getInstance. show attaches the window only the first time,
 * with flags from FloatWindowManager, and afterwards just makes it visible; hide leaves it
 * attached. destroy detaches the view and clears the singleton, so the next getInstance builds a
 * fresh view for the context it is given.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.sdk.util.ResourceUtil;

/**
 * The float icon, in a window of the game activity (the context it is made with); a tap opens the user centre.
 */
public class DefaultFloatView extends ImageView implements FloatView, View.OnClickListener {
    /**
     * While this is set, getInstance ignores the context it is passed, so the view stays bound to
     * its first activity until destroy.
     */
    private static DefaultFloatView instance;
    private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    /**
     * Tracks attachment, because adding an attached view again or removing a detached one makes
     * the WindowManager fail.
     */
    private boolean added;

    public static synchronized DefaultFloatView getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultFloatView(context, "huo_sdk_float");
        }
        return instance;
    }

    protected DefaultFloatView(Context context, String icon) {
        super(context);
        setImageResource(ResourceUtil.getResourceId(context, "drawable", icon));
        setOnClickListener(this);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void show() {
        if (!added) {
            lp.flags = FloatWindowManager.getInstance(getContext()).getWindowFlags();
            windowManager().addView(this, lp);
            added = true;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void destroy() {
        if (added) {
            windowManager().removeViewImmediate(this);
            added = false;
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void setPosition(int x, int y) {
        // Before show, the position is only stored; it takes effect when the window is added.
        lp.x = x;
        lp.y = y;
        if (added) {
            windowManager().updateViewLayout(this, lp);
        }
    }

    @Override
    public void onClick(View v) {
        FloatWindowManager.getInstance(getContext()).openUserCenter();
    }
}
