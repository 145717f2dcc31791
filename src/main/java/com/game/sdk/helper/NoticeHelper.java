/*
 * Shows a one-button dialog explaining sub-accounts; the button has no listener, so it only closes
 * the dialog.
 */
package com.game.sdk.helper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells what sub-accounts are.
 */
public class NoticeHelper {

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("小号说明")
                .setMessage("一个账号下可以有多个小号，每个小号在游戏中是一个独立的角色。选择一个小号进入游戏，或添加一个新的小号。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
