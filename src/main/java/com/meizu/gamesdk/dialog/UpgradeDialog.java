/*
 * Builds a light-themed alert that shows an update's description, rendered from HTML, with one
 * positive button; callers create it, may register an UpgradeCallback with setListener, then call
 * show.
 */
package com.meizu.gamesdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

import com.meizu.gamesdk.update.model.UpdateInfo;

/**
 * 升级提示框
 */
public final class UpgradeDialog {
    private AlertDialog dialog;
    UpgradeCallback listener;

    public UpgradeDialog(final Context context, UpdateInfo info) {

        // setCancelable(false) stops the back key and outside touches from dismissing it, so the
        // cancel listener below runs only if the dialog is cancelled from code.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("\u6e38\u620f\u5e94\u7528\u5347\u7ea7")
                .setMessage(Html.fromHtml(info.mVersionDesc))
                .setCancelable(false);
        builder.setPositiveButton("\u786e\u5b9a", new ConfirmListener(this));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                // The listener is optional, since setListener may never have been called.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.setOnShowListener(new ShowListener());
    }


    public final void setListener(UpgradeCallback listener) {
        this.listener = listener;
    }

    public final void show() {
        dialog.show();
    }

    public interface UpgradeCallback {
        void onConfirm();

        void onCancel();
    }
}
