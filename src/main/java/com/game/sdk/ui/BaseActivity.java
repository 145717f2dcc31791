/*
 * Base for SDK screens that sends every orientation request through setOrientation, which stores
 * the accepted value for getOrientation; subclasses supply title text, while this class shows or
 * hides a title view registered through setTitleView.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public abstract class BaseActivity extends Activity {
    private static final String logTag = BaseActivity.class.getSimpleName();
    protected View titleView;
    private Integer requestedOrientation = null;

    public void setOrientation(Integer orientation) {
        // Null or -1 is ignored, so both the stored value and the screen's orientation keep their
        // earlier state.
        if (!(orientation == null || orientation == -1)) {
            this.requestedOrientation = orientation;
            try {
                // Calls super directly because the overridden setRequestedOrientation routes back
                // here and would otherwise recurse.
                super.setRequestedOrientation(orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        setOrientation(orientation);
    }

    public void setTitleView(View view) {
        this.titleView = view;
    }

    public abstract void setTitleText(String title);

    public Integer getOrientation() {
        return this.requestedOrientation;
    }

    public void setTitleVisible(boolean visible) {
        View view = this.titleView;
        if (view == null) {
            // Only logs when no title view was registered, so calling this early does nothing.
            Log.e(logTag, "没有设置titleView");
        } else if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
