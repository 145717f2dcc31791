package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public abstract class BaseActivity extends Activity {
    private static final String logTag = BaseActivity.class.getSimpleName();
    protected View titleView;
    private Integer requestedOrientation = null;

    public void setOrientation(Integer num) {
        // Null and -1 are ignored, leaving both the recorded and the applied orientation
        // unchanged.
        if (!(num == null || num.intValue() == -1)) {
            this.requestedOrientation = num;
            try {
                // Must call super, because this class's setRequestedOrientation override routes
                // back here, so calling it would recurse without end.
                super.setRequestedOrientation(num.intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.app.Activity
    public void setRequestedOrientation(int i) {
        setOrientation(Integer.valueOf(i));
    }

    public void setTitleView(View view) {
        this.titleView = view;
    }

    public abstract void setTitleText(String str);

    /**
     * Null until a value other than -1 has been set.
     */
    public Integer getOrientation() {
        return this.requestedOrientation;
    }

    public void setTitleVisible(boolean z) {
        View view = this.titleView;
        if (view == null) {
            Log.e(logTag, "没有设置titleView");
        } else if (z) {
            view.setVisibility(0);
        } else {
            view.setVisibility(8);
        }
    }
}
