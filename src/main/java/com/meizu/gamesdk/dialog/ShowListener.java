/*
 * Gives the upgrade dialog a show listener whose callback does no work.
 */
package com.meizu.gamesdk.dialog;

import android.content.DialogInterface;

/**
 * Nothing to do when the upgrade dialog shows.
 */
final class ShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
    }
}
