/*
 * Singleton manager that ties a floating view, a local record store and an in-app web page
 * together. getInstance builds the manager once, and the constructor picks the view variant from
 * configuration. Showing the view and saving records both wait until DatabaseHelper reports ready;
 * otherwise they do nothing. The two page-opening methods hide the view first, then start
 * FloatWebActivity with request params and an auth key. release, resetStore and destroy clear the
 * static instance, so the next getInstance builds a new manager. getWindowFlags copies the game
 * window's fullscreen and navigation state into flags for the floating window.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.WebRequestBean;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.LogUtils;
import com.game.sdk.store.LocalDataStore;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.util.GsonUtil;

/**
 * 悬浮窗管理类
 */

public class FloatWindowManager {
    /**
     * Cleared by release, resetStore and destroy, but only when their call does not throw.
     */
    private static FloatWindowManager instance;
    private Context context;
    private FloatView floatView;
    private LocalDataStore dataStore;

    public static final int FLOAT_TYPE = 13;

    private FloatWindowManager(Context context) {
        this.context = context;

        // 1.初始化悬浮窗视图：根据配置创建不同的悬浮窗
        if ("0".equals(SdkConstant.SHOW_INDENTIFY)) {
            floatView = IdentifyFloatView.getInstance(this.context);
        }else {
            floatView = DefaultFloatView.getInstance(this.context);
        }

        // 2.初始化存储管理者
        dataStore = LocalDataStore.getInstance(this.context);
    }

    /**
     * The context matters only on the first call, or after the instance was cleared; later calls
     * ignore it and return the existing manager.
     */
    public synchronized static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);

        }
        return instance;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        try {
            // Showing before the database is ready is silently skipped, and any exception is
            // printed and swallowed.
            if (DatabaseHelper.isReady()) {
                floatView.show();
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        try {
            floatView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开用户中心页面
     */
    public void openUserCenter() {
        hideFloatView();

        WebRequestBean webRequestBean = new WebRequestBean();
        // Serializes a freshly built WebRequestBean with Gson; HttpParamsBuild derives both the
        // URL params and the auth key from that JSON.
        HttpParamsBuild paramsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(webRequestBean));

        // When SdkConstant.isCpl is true the page title is an empty string.
        FloatWebActivity.start(context,SdkApi.getUserCenterUrl(), SdkConstant.isCpl?"":"用户中心",paramsBuild.getHttpParams().getUrlParams().toString(), paramsBuild.getAuthkey());
    }

    /**
     * 根据游戏界面的系统 UI 状态和窗口 flag 计算悬浮窗 flag
     */
    public int getWindowFlags() {
        // Base flags: not focusable and not touch-modal, so key input stays with the game and
        // touches outside the floating view pass through to it.
        int currentFlag = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        Activity gameActivity = HuosdkInnerManager.getInstance().getActivity();
        LogUtils.debug("准备设置flag:" + gameActivity);
        // Without a current game activity the base flags are returned unchanged.
        if (gameActivity != null) {
            int visibility = gameActivity.getWindow().getDecorView().getSystemUiVisibility();
            LogUtils.debug("准备设置flag，systemUiVisibility:" + visibility);
            // Example: a decor view with SYSTEM_UI_FLAG_HIDE_NAVIGATION and
            // SYSTEM_UI_FLAG_FULLSCREEN set yields the base flags plus FLAG_TRANSLUCENT_NAVIGATION
            // and FLAG_FULLSCREEN.
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                currentFlag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                LogUtils.debug("浮点有FLAG_TRANSLUCENT_NAVIGATION");
            }
            if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
	            currentFlag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                LogUtils.debug("浮点有FLAG_TRANSLUCENT_NAVIGATION");
            }
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                currentFlag |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                LogUtils.debug("浮点有FLAG_FULLSCREEN");
            }

	        // A second pass reads the window attribute flags. Because OR is idempotent, several
	        // conditions that each add FLAG_TRANSLUCENT_NAVIGATION add it only once.
	        int flags = gameActivity.getWindow().getAttributes().flags;
	        LogUtils.debug("准备设置flag，activity flag为:" + gameActivity.getWindow().getAttributes().flags);
	        if ((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
		        currentFlag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		        LogUtils.debug("浮点有FLAG_TRANSLUCENT_NAVIGATION");
	        }
	        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) {
				currentFlag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		        LogUtils.debug("浮点有FLAG_TRANSLUCENT_NAVIGATION");
	        }
	        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
		        currentFlag |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		        LogUtils.debug("浮点有FLAG_FULLSCREEN111");
	        }
        }
        return currentFlag;
    }

    /**
     * 释放存储并清除实例
     */
    public void release() {
        try {
            // If release throws, the instance stays set and keeps referring to this manager.
            dataStore.release();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置存储并清除实例
     */
    public void resetStore() {
        try {
            dataStore.reset();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 销毁整个悬浮窗并清除实例
     */
    public void destroy() {
        try {
            // Tears down only the floating view; the data store is left untouched.
            floatView.destroy();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存一条记录
     *
     * @param type 记录类型
     * @param data 记录内容
     */
    public void saveRecord(String type, String data) {
        try {
            // Records are dropped without notice while the database is not ready.
            if(DatabaseHelper.isReady()) {
	            dataStore.saveRecord(type, data);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 打开指定网页
     */
    public void openWebPage(String url,String title) {
        hideFloatView();

        WebRequestBean webRequestBean = new WebRequestBean();
        HttpParamsBuild paramsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(webRequestBean));

        // The caller's url and title are passed through unchanged, with the same params and auth
        // key as the user center page.
        FloatWebActivity.start(context, url,title, paramsBuild.getHttpParams().getUrlParams().toString(),paramsBuild.getAuthkey());
    }

    /**
     * 更改悬浮图标位置
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void setPosition(int x, int y) {
        // Guards against a missing view so that moving the icon never throws.
        if (floatView != null) {
            floatView.setPosition(x, y);
        }
    }


}
