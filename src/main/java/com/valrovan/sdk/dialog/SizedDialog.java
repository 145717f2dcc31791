/*
 * Builder-style dialog whose layout, background, binder and size are set through chained setters
 * and applied in onCreate. onCreate sets the layout, lets the ViewBinder attach listeners, then
 * sizes and centres the window. A size that was never set falls back to wrap content. show also
 * makes the window focusable so inputs can raise the soft keyboard.
 */
package com.valrovan.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class SizedDialog extends AlertDialog{
    private Context context;

    private int layoutRes;

    private int backgroundRes;

    /**
     * Window size in pixels; null means not set, and applyWindowParams turns that into
     * WRAP_CONTENT.
     */
    private Integer width, height;

    private ViewBinder binder;

    public SizedDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setters must run before the first show, because onCreate reads layoutRes, binder and the
        // sizes once and calls bindViewListener on the binder.
        setContentView(layoutRes);
        binder.bindViewListener(this);
        applyWindowParams();
    }

    public SizedDialog cancelOnTouchOutside(boolean cancel){
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SizedDialog setLayoutRes(int layoutRes){
        this.layoutRes = layoutRes;
        return this;
    }

    public SizedDialog setBackgroundRes(int backgroundRes){
        this.backgroundRes = backgroundRes;
        return this;
    }

    public SizedDialog setViewBinder(ViewBinder binder){
        this.binder = binder;
        return this;
    }

    private void applyWindowParams(){
        getWindow().setBackgroundDrawableResource(backgroundRes);
        // A zero dim amount together with the cleared dim flag leaves the content behind the
        // dialog undarkened.
        getWindow().setDimAmount(0f);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if(width == null) width = WindowManager.LayoutParams.WRAP_CONTENT;
        if(height == null) height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public SizedDialog setWidthRatio(float ratio){
        // A fraction of the current screen width, truncated: 0.8 on a 1080 pixel wide screen gives
        // 864.
        width = (int) (ratio * getScreenWidth(context));
        return this;
    }

    public SizedDialog setHeightRatio(float ratio){
        height = (int) (ratio * getScreenHeight(context));
        return this;
    }

    @Override
    public void show(){
        super.show();
        // Clearing these flags after super.show lets views in the dialog take input focus and
        // bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 使Dialog的输入框设置时,  进行窗体操作时, 软件盘不自动隐藏覆盖了Dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public interface ViewBinder{
        void bindViewListener(SizedDialog dialog);
    }
}
