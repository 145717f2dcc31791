/*
 * Shows a rebate float view over the game's activity. requestRebate stores the role and sends the
 * request, and RebateCallback then waits five seconds before calling showFloatView. That method
 * removes any earlier view and builds a new one whose page URL carries the access token, the
 * activity token and the current time. It then posts FloatViewAttacher to attach the view on the
 * UI thread. hideFloatView stops the auto-hide timer before removing the view, and release drops
 * both the view and the shared instance.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.valrovan.official.view.RebateFloatView;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.GameRoleBean;

public class RebateManager {
    private static RebateManager instance;
    /**
     * Only one view is kept: showFloatView replaces it, and FloatViewAttacher reads it from here
     * when it runs.
     */
    RebateFloatView floatView;
    private GameRoleBean roleInfo;
    /**
     * Bound to the looper of the thread that first calls getInstance; RebateCallback posts its
     * delayed show task here.
     */
    Handler handler = new Handler();

    private RebateManager() {
    }

    public static synchronized RebateManager getInstance() {
        if (instance == null) {
            instance = new RebateManager();
        }
        return instance;
    }

    public void requestRebate(Activity activity, GameRoleBean roleInfo) {
        // Kept for showFloatView, which reads role id, name, server and level from the most recent
        // call.
        this.roleInfo = roleInfo;
        OkHttpAsyncTask<RebateActResponse> task = new OkHttpAsyncTask<>(new RebateCallback(this, activity), RebateActResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createRebateActRequest(roleInfo));
    }

    void showFloatView(Activity activity, RebateActResponse response) {
        try {
            if (floatView != null) {
                // A view that was never attached, or was already removed, makes removeView throw
                // IllegalArgumentException, which is only logged.
                activity.getWindowManager().removeView(floatView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        LayoutParams params = new LayoutParams();
        params.type = LayoutParams.TYPE_APPLICATION;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        floatView = new RebateFloatView(activity, SdkState.initResult.getAccessToken(), params, response.data.getUrl() + "?access_token=" + SdkState.initResult.getAccessToken()
                + "&tk=" + response.data.getTk() + "&time=" + System.currentTimeMillis(), response.data.getReg_content(), response.data.getIs_red(),
                roleInfo.getRoleid(), roleInfo.getRolename(), roleInfo.getServer_name(), roleInfo.getServer_id(), roleInfo.getLevel(), response.data.getTk());
        activity.runOnUiThread(new FloatViewAttacher(this, activity, params));
    }

    public void hideFloatView(Activity activity) {
        try {
            if (floatView != null && floatView.timer != null) {
                // 自动收起的计时不能在移除后再更新布局
                floatView.timer.cancel();
            }
            activity.getWindowManager().removeView(floatView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        floatView = null;
        instance = null;
    }
}
