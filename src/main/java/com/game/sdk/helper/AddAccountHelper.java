/*
 * Shows a dialog with one text field and reports the result through Callback. A trimmed, non-empty
 * name goes to onAccountSelected; an empty name or the negative button goes to onAddCancelled.
 */
package com.game.sdk.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks for the name of a new sub-account.
 */
public class AddAccountHelper {

    /**
     * Each call builds a new field and dialog; the context must be able to show a dialog, such as
     * an activity.
     */
    public void showAddDialog(Context context, final Callback callback) {
        final EditText input = new EditText(context);
        input.setHint("小号名称");
        // Closing the dialog with back or an outside tap calls neither method, because no cancel
        // listener is set.
        new AlertDialog.Builder(context)
                .setTitle("添加小号")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming comes first, so a name of only spaces counts as empty, and "  a
                        // " is sent as "a".
                        String nickname = input.getText().toString().trim();
                        // An empty name adds nothing.
                        if (nickname.length() == 0) {
                            callback.onAddCancelled();
                        } else {
                            callback.onAccountSelected(nickname);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAddCancelled();
                    }
                })
                .show();
    }

    public interface Callback {
        void onAccountSelected(String nickname);

        void onAddCancelled();
    }
}
