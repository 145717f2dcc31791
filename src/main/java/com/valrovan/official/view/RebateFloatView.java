/*
 * Shows a floating rebate icon in a WindowManager overlay that plays a frame animation, can be
 * dragged, and on release snaps to the nearer side edge. Two seconds after each release, a Timer
 * task shrinks it to a small side image and stops the animation; the next press restores the
 * animated icon. When is_show is "1", the constructor shows a non-cancelable RedBateGetDialog with
 * the role and token data and blocks clicks until setIsCanClick(true) is called; otherwise a tap
 * opens a web dialog on mUrl. Dragging, snapping and shrinking all edit the shared mWmParams and
 * push them with updateViewLayout.
 */
package com.valrovan.official.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RebateFloatView extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener {

    private ImageView rebateImg;
    private int ori;
    private AnimationDrawable animationDrawable;
    private TextView red_tips;
    public static final int REBATE_ICON_DEFAULT_WIDTH = 165;
    public static final int REBATE_ICON_DEFAULT_HEIGHT = 176;
    public static final int REBATE_ICON_SMALL_WIDTH = 85;
    public static final int REBATE_ICON_SMALL_HEIGHT = 135;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private float downx = 0;
    private float downy = 0;
    WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private Context mContext;
    WindowManager.LayoutParams mWmParams;
    /**
     * Side chosen at the last release: true puts x at the screen width and picks the right-hand
     * small image.
     */
    private boolean mIsRight;
    /**
     * True while the shrunk side image is shown; ACTION_DOWN uses it to restore the animation.
     */
    private boolean mIsSmallIcon;
    private int mStatusBarHeight;
    /**
     * Set on every move and cleared at release; the auto-hide task does nothing while it is true.
     */
    boolean mIsSlide;
    private String mUrl;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Click gate, false while the reward dialog flow is open; setIsCanClick turns it back on.
     */
    private boolean isCanClick = true;

    private String is_show;

    //奖励的token
    private String fusion_token;
    //奖励文案
    private String content;

    private String roleId;
    private String roleName;
    private String serverNo;
    private String serverName;
    private String roleLevel;
    private String getTk;

    /**
     * All values are stored before init, because init may show the reward dialog, which receives
     * them.
     */
    @SuppressLint("ClickableViewAccessibility")
    public RebateFloatView(Context context, String fusion_token, WindowManager.LayoutParams mWmParams, String url, String content,
                           String is_show, String rid, String roleName, String serverName
            , String serverNo, String rlv, String tk) {
        super(context, null);
        this.mUrl = url;
        this.is_show = is_show;
        this.fusion_token = fusion_token;
        this.content = content;
        this.roleId = rid;
        this.roleName = roleName;
        this.serverNo = serverNo;
        this.serverName = serverName;
        this.roleLevel = rlv;
        this.getTk = tk;
        init(context, mWmParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, WindowManager.LayoutParams wmParams) {
        mWmParams = wmParams;
        mContext = context;
        //获取状态栏高度
        mStatusBarHeight = AndroidUtil.getStatusBarHeight(context);
        // Inflates the rebate layout into this view, so the findViewById lookups below must match
        // ids in that layout.
        inflate(context, ResourcesUtil.get().getLayout("ln4_rebate"), this);

        red_tips = (TextView) findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        rebateImg = (ImageView) findViewById(ResourcesUtil.get().getId("img_rebate"));


        // The drawable resource must be an animation list, or the cast throws ClassCastException;
        // the same instance is reused whenever the full icon is restored.
        animationDrawable = (AnimationDrawable) context.getResources().getDrawable(ResourcesUtil.get().getDrawable("ln_rebate_gif"));
        animationDrawable.start();
        rebateImg.setImageDrawable(animationDrawable);

        //是否显示红包

        if (is_show != null && is_show.equals("1")) {
            red_tips.setVisibility(VISIBLE);

            // A visible badge means the dialog opens at once and the icon stays unclickable.
            showGetRedBateDialog();

            isCanClick = false;

        } else {
            red_tips.setVisibility(GONE);
        }


        setOnTouchListener(this);
        setOnClickListener(this);

        // Orientation is read here and again on each release, where it picks the snapping
        // formula. Dragging reads the current orientation.
        ori = mContext.getResources().getConfiguration().orientation;//获取屏幕方向

    }

    private RedBateGetDialog redBateGetDialog;

    /**
     * Passes this view to the dialog along with the token, text and role data; making it
     * non-cancelable means back presses and outside touches do not dismiss it.
     */
    private void showGetRedBateDialog() {

        redBateGetDialog = new RedBateGetDialog(mContext, fusion_token, content, RebateFloatView.this,
                roleId, roleName, serverNo, serverName, roleLevel, getTk, ResourcesUtil.get().getStyle("MyDialogStyle"));
        redBateGetDialog.show();
        redBateGetDialog.setCancelable(false);

        Log.e("lnsdk", AndroidUtil.getStatusBarHeight(mContext) + "");


    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateViewPosition(MotionEvent event) {
        mIsSlide = true;
        int orientation = mContext.getResources().getConfiguration().orientation;
        // y is measured from the screen middle: in portrait, raw 1200 on a 1920 px screen gives 240.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.x = (int) (event.getRawX() - getWidth());
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.x = (int) (event.getRawX() - getWidth());
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }
        wm.updateViewLayout(this, mWmParams);//刷新

    }

    /**
     * Snaps to the edge on the finger's side of the screen middle: a release at raw x 600 on a
     * 1080 px screen picks the right edge, x = 1080. y uses the same formula as dragging, so the
     * icon stays at the release height.
     */
    private void updateViewDefaultPosition(MotionEvent event) {

        mIsRight = event.getRawX() > (AndroidUtil.getScreenPixWidth(mContext) / 2);

        setHidePosition(false);
        ori = mContext.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }
        wm.updateViewLayout(this, mWmParams);//刷新
        // Cleared only after the snap so a pending auto-hide cannot shrink the icon mid-drag; a
        // fresh 2-second timer then starts.
        mIsSlide = false;

        autoHide();
    }

    /**
     * Sets x to the chosen edge; with isSmall true it also swaps in the side image and stops the
     * animation. It does not call updateViewLayout, so callers must.
     */
    final void setHidePosition(boolean isSmall) {
        mWmParams.x = mIsRight ? AndroidUtil.getScreenPixWidth(mContext) : 0;

        if (isSmall) {
            int drawable = mIsRight ? ResourcesUtil.get().getDrawable("ln_rebate_small_right") : ResourcesUtil.get().getDrawable("ln_rebate_small_left");
            rebateImg.setImageResource(drawable);
            mIsSmallIcon = true;
            animationDrawable.stop();
        }

    }


    /**
     * Each call cancels the earlier Timer and its task and makes a new one; mIsSlide stops the
     * task during a drag.
     */
    public void autoHide() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsSlide) {
                            setHidePosition(true);
                            wm.updateViewLayout(RebateFloatView.this, mWmParams);//刷新
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 2000);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        boolean isSlide = false;
        // 状态栏高度
        x = event.getRawX();
        y = event.getRawY() - mStatusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                // A press on the shrunk icon puts back the animated full icon at the same edge
                // before any drag starts.
                if (mIsSmallIcon) {
                    setHidePosition(false);

                    rebateImg.setImageDrawable(animationDrawable);
                    wm.updateViewLayout(this, mWmParams);//刷新
                    mIsSmallIcon = false;
                    animationDrawable.start();

                }

                break;

            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;

            case MotionEvent.ACTION_UP:

                // Snapping runs before the slide check, so even a tap re-anchors the icon to an
                // edge and restarts auto-hide.
                updateViewDefaultPosition(event);
                // 判断是否点击

                float upx = event.getRawX();
                float upy = event.getRawY();

                float xMoveDistance = Math.abs(downx - upx);
                float yMoveDistance = Math.abs(downy - upy);


                // More than 5 px on either axis between press and release counts as a drag;
                // returning true then consumes the release so onClick does not fire.
                if (xMoveDistance > 5 || yMoveDistance > 5) {
                    isSlide = true;
                }


                mTouchStartX = mTouchStartY = 0;
                break;
        }

        return isSlide;
    }

    @Override
    public void onClick(View v) {
        if (isCanClick) {
            red_tips.setVisibility(GONE);
            new LnWebViewDialog(mContext, mUrl).setCancel(false).setDialogViewListener(new LnWebViewDialog.DialogViewListener() {
                @Override
                public void bindViewListener(LnWebViewDialog lnWebViewDialog) {

                }
            }).show();
        }
    }

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

}
