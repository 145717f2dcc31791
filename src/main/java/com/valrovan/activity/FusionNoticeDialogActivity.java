/*
 * Shows a notice with a plain title and HTML content, and a single close button. Because a
 * listener cannot travel in an Intent, the listener is parked in a static field when the dialog is
 * shown. It is taken exactly once when the close button or the back key closes the dialog.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

/**
 * 融合公告：标题、内容和关闭按钮，关闭（含返回键）时通知 OnNoticeListener
 */
public class FusionNoticeDialogActivity extends FusionDialogActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    /**
     * 监听无法放进 Intent，只保留最近一次调用的
     */
    static OnNoticeListener sOnNoticeListener;

    public interface OnNoticeListener {
        void onClose();
    }

    public static void showNoticeDialog(Context context, String title, String content, OnNoticeListener listener) {
        sOnNoticeListener = listener;
        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // A missing title or content shows as empty text. The content is parsed as HTML.
        mTitleTxt.setText(title == null ? "" : title);
        mMessageTxt.setText(content == null ? "" : Html.fromHtml(content));
        button(mOkBtn, string("ln_fusion_dialog_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always closes the notice and notifies the listener, bypassing the base class's
        // forced check.
        close();
    }

    private void close() {
        // The static field is cleared before finishing, so a second close call, for example a
        // double tap, finds null and notifies no one again.
        OnNoticeListener listener = sOnNoticeListener;
        sOnNoticeListener = null;
        finish();
        if (listener != null) {
            listener.onClose();
        }
    }
}
