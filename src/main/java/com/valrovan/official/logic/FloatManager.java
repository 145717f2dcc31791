/*
 * Builds a floating overlay menu and adds it to or removes it from the system window manager. The
 * constructor reads the screen size and calls createFloat. createFloat fills a Floater with menu
 * entries enabled in ValroVanContext.initResultBean, computes window layout parameters from the
 * server's pos value, and creates the MyFloatView. initResultBean must be set before the first
 * getInstance call. isShowFloat keeps showFloat from adding the view twice and lets removeFloat
 * remove it only while it is shown.
 */
package com.valrovan.official.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

@SuppressLint("RtlHardcoded")
public class FloatManager {

    /**
     * Lazily created and not synchronized; setInstance can replace it, for example with null so
     * the next getInstance builds a new one.
     */
    private static FloatManager floatManager;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private MyFloatView myFV;
    private static Floater mFloater;
    //是否显示过悬浮框
    private boolean isShowFloat;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static FloatManager getInstance(Context context) {
        if (floatManager == null) {
            floatManager = new FloatManager(context);
        }
        return floatManager;
    }

    private int screenWidth, screenHeight; // 屏幕分辨率

    private FloatManager(Context context) {
        screenWidth = AndroidUtil.getScreenPixWidth(context);
        screenHeight = AndroidUtil.getScreenPixHeight(context);
        createFloat(context);
    }


    /**
     * create float object
     */
    public void createFloat(Context context) {
        mFloater = new Floater();
        // Stored as "1" or "0"; showFloat adds the view only for "1".
        mFloater.is_show = ValroVanContext.initResultBean.is_float ? "1" : "0";
        // x and y are fractions of the screen size and are used only when pos is 4.
        mFloater.x = "0";
        mFloater.y = "0.5";
        ArrayList<FloatMenu> menus = new ArrayList<>();
        mFloater.menus = menus;
        //用户中心
        if (ValroVanContext.initResultBean.is_user) {
            FloatMenu userMenu = new FloatMenu();
            userMenu.sign = "user";
            userMenu.url = ValroVanContext.initResultBean.user_url;
            mFloater.menus.add(userMenu);
        }
        //客服
        if (ValroVanContext.initResultBean.is_customer) {
            FloatMenu serviceMenu = new FloatMenu();
            serviceMenu.sign = "kefu";
            serviceMenu.url = ValroVanContext.initResultBean.customer_url;
            mFloater.menus.add(serviceMenu);
        }
        //论坛
        if (ValroVanContext.initResultBean.is_bbs) {
            FloatMenu bbsMenu = new FloatMenu();
            bbsMenu.sign = "bbs";
            bbsMenu.url = ValroVanContext.initResultBean.bbs_url;
            mFloater.menus.add(bbsMenu);
        }
        if (mFloater != null) {
            wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            // From API 26 an overlay from an app must use TYPE_APPLICATION_OVERLAY; older versions
            // use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            wmParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the app beneath; not touch-modal, so touches
            // outside the view go to the windows behind it.
            wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.width = LayoutParams.WRAP_CONTENT;
            // The height is one twelfth of the screen width; for example, a width of 1080 gives 90
            // pixels.
            wmParams.height = screenWidth / 12;
            try {
                // pos 7 puts the view at top-left; pos 4 on a 1920-pixel-high screen gives y =
                // 1920 × 0.5 − 90 = 870; pos 1 gives y = 1920 − 90 = 1830. Any other value keeps
                // the LayoutParams default of 0, 0.
                if (ValroVanContext.initResultBean.pos == 7) {
                    wmParams.x = 0;
                    wmParams.y = 0;
                } else if (ValroVanContext.initResultBean.pos == 4) {
                    wmParams.x = (int) (screenWidth * (Float.valueOf(mFloater.x)));
                    wmParams.y = (int) (screenHeight * (Float.valueOf(mFloater.y))) - wmParams.height;
                } else if (ValroVanContext.initResultBean.pos == 1) {
                    wmParams.x = 0;
                    wmParams.y = screenHeight - wmParams.height;
                }
            } catch (Exception e) {
                // A failed parse of x or y falls back to the top-left corner.
                wmParams.x = 0;
                wmParams.y = 0;
            }
            myFV = new MyFloatView(context, wmParams, mFloater.menus);
        }
    }

    /**
     * show float view
     */
    public void showFloat() {
        if (wm != null && myFV != null && mFloater.is_show.equals("1") && !isShowFloat) {
            try {
                wm.addView(myFV, wmParams);
                isShowFloat = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The flag stays false after a failed add, so a later showFloat can try again.
                isShowFloat = false;
            }
        }
    }


    /**
     * remove float view
     */
    public void removeFloat() {

        // The view's timers are cancelled even if the view was never added.
        if (myFV != null) {
            if (myFV.timer != null) {
                myFV.timer.cancel();
            }
            if (myFV.timerTask != null) {
                myFV.timerTask.cancel();
            }
            if (wm != null && myFV != null && isShowFloat) {
                wm.removeView(myFV);
                isShowFloat = false;
            }
        }
    }

    public static void setInstance(FloatManager floatManager) {
        FloatManager.floatManager = floatManager;
    }
}
