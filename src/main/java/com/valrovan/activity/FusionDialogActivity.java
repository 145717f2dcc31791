/*
 * Base for the fusion dialogs: it inflates a shared layout resolved by name and binds title,
 * message, progress bar and three buttons. It also provides helpers for looking up resources,
 * setting or hiding a button, and adding a cancel button. Subclasses set mForce in their onCreate
 * after calling super and before calling cancelButton. A forced dialog then has no cancel button,
 * ignores the back key, and never closes on an outside tap.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 融合对话框的公共界面（ln_fusion_dialog_layout）：标题、内容、进度条和最多三个按钮。
 * 强制的对话框不能用返回键或点击外部关闭。
 */
abstract class FusionDialogActivity extends Activity {

    TextView mTitleTxt;
    TextView mMessageTxt;
    ProgressBar mProgressBar;
    Button mOkBtn;
    Button mOtherBtn;
    Button mCancelBtn;
    /**
     * Read at the moment cancelButton or onBackPressed runs, so a subclass must assign it before
     * those run.
     */
    boolean mForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name in the host package at runtime through
        // getIdentifier.
        setContentView(res("ln_fusion_dialog_layout", "layout"));
        mTitleTxt = (TextView) findViewById(res("ln_fusion_dialog_title", "id"));
        mMessageTxt = (TextView) findViewById(res("ln_fusion_dialog_message", "id"));
        mProgressBar = (ProgressBar) findViewById(res("ln_fusion_dialog_progress", "id"));
        mOkBtn = (Button) findViewById(res("ln_fusion_dialog_ok", "id"));
        mOtherBtn = (Button) findViewById(res("ln_fusion_dialog_other", "id"));
        mCancelBtn = (Button) findViewById(res("ln_fusion_dialog_cancel", "id"));
        // Set unconditionally, so an outside tap closes no dialog; only mForce decides about back
        // and cancel.
        setFinishOnTouchOutside(false);
    }

    /**
     * 从非 Activity 的上下文启动时另开任务栈
     */
    static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    String string(String name) {
        return getString(res(name, "string"));
    }

    /**
     * 显示按钮并设置文字和点击事件；text 为 null 时隐藏
     */
    void button(Button btn, String text, View.OnClickListener listener) {
        // Passing null text together with a null listener both hides the button and detaches its
        // old click handler. render relies on this to reset the other button.
        btn.setVisibility(text == null ? View.GONE : View.VISIBLE);
        btn.setText(text);
        btn.setOnClickListener(listener);
    }

    /**
     * 非强制时显示取消按钮
     */
    void cancelButton() {
        // When forced, the null text hides the cancel button; otherwise it closes the dialog.
        button(mCancelBtn, mForce ? null : string("ln_fusion_dialog_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When forced, the back key is swallowed.
        if (!mForce) {
            super.onBackPressed();
        }
    }
}
