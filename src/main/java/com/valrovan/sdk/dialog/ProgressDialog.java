/*
 * A centred, untitled dialog that shows the lnsdk_progress_layout layout over a transparent window
 * background.
 */
package com.valrovan.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valrovan.sdk.util.AppContextProvider;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//取消窗口背景以达到遮罩效果

        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);


        initView(context);
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(
                AppContextProvider.getInstance().getLayoutId("lnsdk_progress_layout"), null);
        setContentView(rootView);

        // The back key can close it, but a touch outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

}
