/*
 * Prompts for a full-package update. OK opens the download URL through ACTION_VIEW and, unless
 * forced, closes the prompt. When forced, cancel, back and outside taps are all disabled, and the
 * prompt stays up after the URL opens.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 整包更新提示（UpdateManager）：立即更新打开下载地址；强制更新时不能关闭
 */
public class UpdateDialogActivity extends FusionDialogActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_FORCE = "extra_force";

    public static void showNoticeDialog(Context context, String title, String message, String url, boolean force) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FORCE, force);
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mForce is read from the intent before cancelButton runs, since cancelButton decides on
        // it.
        mForce = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        // Captured as final so that the click listener can use it.
        final String url = getIntent().getStringExtra(EXTRA_URL);
        mTitleTxt.setText(getIntent().getStringExtra(EXTRA_TITLE));
        mMessageTxt.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        button(mOkBtn, string("ln_fusion_update_now"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URL to whichever installed app handles it, typically a
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!mForce) {
                    finish();
                }
            }
        });
        cancelButton();
    }
}
