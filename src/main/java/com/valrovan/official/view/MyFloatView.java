/*
 * Builds a draggable floating entry for a WindowManager overlay: a square icon, an optional badge
 * and a hidden row of menu items, one per FloatMenu. A tap on the icon toggles the menu, and while
 * the menu is closed, touches drag the overlay by rewriting the shared wmParams and calling
 * updateViewLayout. Closing the menu, by a tap or at the end of a drag, starts a 2-second Timer.
 * Its task runs on the main thread and, unless the menu is showing or a finger is down, snaps the
 * overlay to x = 0 and swaps the icon for a half-width image. Tapping a menu item closes the menu
 * and opens a web view activity for that item.
 */
package com.valrovan.official.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于浮动窗口入口
 */
public class MyFloatView extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Row of MenuView items; it starts GONE, and its visibility together with isShowMenu tracks
     * whether the menu is open.
     */
    LinearLayout menuLayout;
    ImageView floatView;
    /**
     * Layout params the overlay was added with; dragging and auto-hide edit x and y in place and
     * push them through wm.updateViewLayout, so they must belong to this view's window.
     */
    WindowManager.LayoutParams wmParams;
    private boolean isShowMenu;
    /**
     * Touch offset inside the icon at ACTION_DOWN, subtracted from the raw finger position so the
     * icon does not jump under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    /**
     * True between ACTION_DOWN and ACTION_UP; the auto-hide task skips snapping while it is set.
     */
    boolean isDown;
    /**
     * Raw screen position at ACTION_DOWN, compared at ACTION_UP to tell a drag from a tap.
     */
    private float downx = 0;
    private float downy = 0;
    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * application context here.
     */
    WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Icon side length is one twelfth of the screen width: on a 1080 px wide screen the icon is 90
     * x 90 and the auto-hidden icon is 45 x 90.
     */
    int width = AndroidUtil.getScreenPixWidth(getContext()) / 12;

    private Context context;
    /**
     * Caller's context, kept for starting the menu activity, while the views themselves are built
     * on the application context.
     */
    Context activity;
    private ImageView floatIconRedPointImg;

    /**
     * Pending auto-hide timer and task; opening or closing the menu cancels and nulls both, so
     * those paths queue at most one snap.
     */
    public Timer timer;

    public TimerTask timerTask;


    /**
     * Keeps only the caller context: it builds no child views and sets no layout params.
     */
    public MyFloatView(Context context, String str) {
        super(context.getApplicationContext());
        this.activity = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public MyFloatView(Context activity, android.view.WindowManager.LayoutParams wmParams, List<FloatMenu> menuList) {
        super(activity.getApplicationContext());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.wmParams = wmParams;
        initUI(activity.getApplicationContext(), menuList);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(this, wmParams);
    }

    @Override
    public void onClick(View v) {
        if (isShowMenu) {
            hideMenuLayout();
        } else {
            showMenuLayout();
        }
    }

    /**
     * Restores the full-size icon in case auto-hide shrank it, and detaches the touch listener so
     * the overlay cannot be dragged and taps go straight to onClick while the menu is open.
     */
    private void showMenuLayout() {
        floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        floatView.setLayoutParams(lp);
        menuLayout.setVisibility(VISIBLE);
        floatView.setOnTouchListener(null);
        isShowMenu = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * Re-enables dragging and replaces any pending timer with a fresh 2-second auto-hide.
     */
    final void hideMenuLayout() {
        menuLayout.setVisibility(GONE);
        floatView.setOnTouchListener(this);
        isShowMenu = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        autoHide();
    }

    /**
     * Schedules a one-shot snap 2000 ms later; it does not cancel an earlier timer itself, which
     * hideMenuLayout does before calling it.
     */
    private void autoHide() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so the view and window changes are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!menuLayout.isShown() && !isDown) {
                            wmParams.x = 0;
                            try {
                                // updateViewLayout throws if the view is no longer attached to the
                                // window manager; the exception is printed and the icon is still
                                // shrunk.
                                wm.updateViewLayout(MyFloatView.this, wmParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_image_left"));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2, width);
                            floatView.setLayoutParams(lp);
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 2000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtil.getStatusBarHeight(context);

        boolean isSlide = false;
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                // Every press restores the full-size icon, undoing any auto-hide shrink.
                floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                floatView.setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                float upx = event.getRawX();
                float upy = event.getRawY();
                float xMoveDistance = Math.abs(downx - upx);
                float yMoveDistance = Math.abs(downy - upy);
                // The slide threshold is 5 px on either axis: a press at (100,100) and a release
                // at (103,108) count as a drag.
                if (xMoveDistance > 5 || yMoveDistance > 5) {
                    isSlide = true;
                }
                isDown = false;
                mTouchStartX = 0;
                mTouchStartY = 0;
                // Every gesture ends by closing the menu and rescheduling auto-hide, whether it
                // was a drag or a tap.
                hideMenuLayout();
                break;
            default:
                break;
        }

        // Any touch removes the badge while the init result still flags it; removeView ignores a
        // view that is no longer a child.
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isFloatPointRed) {
            removeView(floatIconRedPointImg);
        }
        return isSlide;
    }

    /**
     * Child order matters in this horizontal layout: the icon, then the optional badge pulled 20
     * px left over the icon, then the menu row.
     */
    public void initUI(Context context, List<FloatMenu> menuList) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        floatView = new ImageView(context);
        floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(this);

        LayoutParams iconParams = new LayoutParams(width, width);
        addView(floatView, iconParams);

        floatIconRedPointImg = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        floatIconRedPointImg.setImageResource(ResourcesUtil.get().getDrawable("ln_red_point"));
        layoutParams.leftMargin = -20;
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isFloatPointRed) {
            addView(floatIconRedPointImg, layoutParams);
        }

        menuLayout = new LinearLayout(context);
        menuLayout.setPadding(width / 2, 0, 0, 0);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_bg"));
        menuLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < menuList.size(); i++) {
            MenuView menuView = new MenuView(context, menuList.get(i));
            menuLayout.addView(menuView, menuLayoutParams);
        }
        // Menu row width is screen width / 2.5, e.g. 432 px on a 1080 px screen, and a -3 px left
        // margin overlaps it with the icon.
        float menuWidth = AndroidUtil.getScreenPixWidth(getContext()) / 2.5f;


        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.width = (int) menuWidth;
        menuParams.leftMargin = -3;
        addView(menuLayout, menuParams);

        // When the is_float flag is set, the icon starts its first 2-second auto-hide right after
        // creation.
        if (ValroVanContext.initResultBean.is_float) {
            autoHide();
        }
    }


    /**
     * One clickable column per FloatMenu: an optional badge, an icon chosen from menu.sign, and
     * the menu name.
     */
    class MenuView extends LinearLayout {

        public MenuView(Context context) {
            super(context);
        }

        public MenuView(Context context, final FloatMenu menu) {
            super(context);
            initUI(context, menu);
        }

        public void initUI(Context context, final FloatMenu menu) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 0, 20, 0);

            final ImageView redPointImg = new ImageView(context);
            final LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            redPointImg.setImageResource(ResourcesUtil.get().getDrawable("ln_red_point"));

            ImageView img = new ImageView(context);
            boolean isRedPointShow = false;
            // Only the signs user, gift, bbs and kefu get an icon and a badge check; any other
            // sign leaves the icon without a background.
            if (menu.sign.equals("user")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isUCenterRed) {
                    layout.addView(redPointImg, lp);
                    isRedPointShow = true;
                }
                img.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_ucenter"));
            } else if (menu.sign.equals("gift")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isGiftRed) {
                    layout.addView(redPointImg, lp);
                    isRedPointShow = true;
                }
                img.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_gift"));
            } else if (menu.sign.equals("bbs")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isBbsRed) {
                    layout.addView(redPointImg, lp);
                    isRedPointShow = true;
                }
                img.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_bbs"));
            } else if (menu.sign.equals("kefu")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isMsgRed) {
                    layout.addView(redPointImg, lp);
                    isRedPointShow = true;
                }
                img.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_msg"));
            }

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With a badge shown, the icon is pulled up 15 px under it; otherwise it sits 3 px
            // down. The same params object is used for the text, so the margin applies to both.
            if (isRedPointShow) {
                layoutParams.topMargin = -15;
            } else {
                layoutParams.topMargin = 3;
            }
            layout.addView(img, layoutParams);

            TextView text = new TextView(context);
            text.setText(menu.name);
            text.setTextColor(Color.parseColor("#ffffff"));
            layout.addView(text, layoutParams);
            // A null or empty name hides the text view, leaving only the icon.
            if (menu.name == null || "".equals(menu.name)) {
                text.setVisibility(GONE);
            }

            addView(layout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking clears this item's badge, closes the whole menu and starts the web
                    // view activity with the caller context held in activity.
                    redPointImg.setVisibility(GONE);
                    layoutParams.topMargin = 3;
                    hideMenuLayout();
                    FloatMenuWebViewActivity.start(activity, menu);
                }
            });
        }
    }

}
