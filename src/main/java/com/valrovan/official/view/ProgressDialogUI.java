package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Busy indicator shown while a request runs: a spinner on a transparent window without a title.
 * The back key cancels it, a touch outside does not.
 */
public class ProgressDialogUI extends Dialog {

    public ProgressDialogUI(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        setContentView(new ProgressBar(context));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
