/*
 * Hosts a ProtocolDialog on an otherwise empty activity and reports its result through a listener
 * parked in a static field. Agree leads to onAgree. Disagree, cancelling the dialog, or the back
 * key leads to onClose. Every path goes through finishWith, which takes the listener once,
 * dismisses the dialog and finishes the activity. Optional button labels from the intent replace
 * the dialog's defaults.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.valrovan.sdk.dialog.ProtocolDialog;
import com.valrovan.sdk.util.ResourceHelper;

/**
 * 用户协议：以 ProtocolDialog 显示协议页面，同意 -> onAgree，不同意或返回键 -> onClose
 */
public class ProtocolDialogActivity extends Activity {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_AGREE = "extra_agree";
    private static final String EXTRA_DISAGREE = "extra_disagree";

    /**
     * Set by showProtocolDialog and cleared in finishWith. A second show before the first one
     * closes replaces the listener.
     */
    static OnCloseListener sOnCloseListener;

    ProtocolDialog mDialog;

    public interface OnCloseListener {
        void onClose();

        void onAgree();
    }

    public static void showProtocolDialog(Activity activity, String url, String agreeText, String disagreeText, OnCloseListener listener) {
        sOnCloseListener = listener;
        Intent intent = new Intent(activity, ProtocolDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AGREE, agreeText);
        intent.putExtra(EXTRA_DISAGREE, disagreeText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog's own agree and disagree buttons both end in finishWith.
        mDialog = new ProtocolDialog(this, getIntent().getStringExtra(EXTRA_URL), new ProtocolDialog.ProtocolListener() {
            @Override
            public void onCancel() {
                finishWith(false);
            }

            @Override
            public void onAgree() {
                finishWith(true);
            }
        });
        // A cancel event covers the back key and other cancellations of the dialog that bypass its
        // buttons; each is treated as not agreeing.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWith(false);
            }
        });
        mDialog.show();
        // Button labels are applied after show(), since a Dialog runs its onCreate on first show.
        setText("ln_fusion_protocal_agree", getIntent().getStringExtra(EXTRA_AGREE));
        setText("ln_fusion_protocal_cancel", getIntent().getStringExtra(EXTRA_DISAGREE));
    }

    private void setText(String viewName, String text) {
        Button button = (Button) mDialog.findViewById(ResourceHelper.getInstance(this).getViewId(viewName));
        // A missing button or a null label keeps the dialog's default text.
        if (button != null && text != null) {
            button.setText(text);
        }
    }

    private void finishWith(boolean agreed) {
        // Taken and cleared first, so if finishWith runs again the second call reports nothing.
        OnCloseListener listener = sOnCloseListener;
        sOnCloseListener = null;
        // The dialog is dismissed before the activity finishes, so its window does not outlive the
        // activity.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
        if (listener != null) {
            if (agreed) {
                listener.onAgree();
            } else {
                listener.onClose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog when the activity is destroyed by a path other than finishWith.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
