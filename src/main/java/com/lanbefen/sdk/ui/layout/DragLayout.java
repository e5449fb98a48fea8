/*
 * Floating window that the user drags around the screen and that sticks to the left or right edge.
 * show() adds it to the WindowManager as a non-focusable panel. dispatchTouchEvent moves the
 * window with the finger, snaps it to the nearer side on release, and opens KWFloatActivity on a
 * release without drag. The shared layoutParams, handler and width are reused by dockToEdge,
 * DragUpdateListener and DragEndListener.
 */
package com.lanbefen.sdk.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanbefen.sdk.activity.KWFloatActivity;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.UiUtils;

public abstract class DragLayout extends RelativeLayout {

    /**
     * Measured size, captured once in onLayout; used to half-hide the window and to clamp vertical
     * moves.
     */
    public int width;
    public int height;

    public int downY;
    public int downX;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Finger position inside the view at ACTION_DOWN, subtracted from raw positions so the window
     * keeps the same point under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public int screenWidth;
    public int screenHeight;

    public ValueAnimator snapAnimator;
    /**
     * Set once movement passes touchSlop and cleared after the snap animation starts; on ACTION_UP
     * it decides between drag release and tap.
     */
    public boolean dragging = false;
    public int touchSlop = 0;
    public WindowManager windowManager = null;
    public final Handler handler;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        this.handler = new Handler(Looper.getMainLooper());
        // Posts the first left dock 3 seconds out; the runnable reads layoutParams, which
        // FloatIconLayout's constructor assigns by calling show() before the delay ends.
        dockToEdge(true);
    }

    public void show() {
        // Already attached to a window, so adding it again is skipped.
        if (getParent() != null) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // 根据内容自适应
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, // 窗口类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不获取焦点
                PixelFormat.TRANSLUCENT); // 半透明背景

        layoutParams.gravity = Gravity.TOP | Gravity.START;  // 设置悬浮窗左上角位置
        layoutParams.x = 0;  // 更新悬浮窗的 x 坐标
        // Starts flush left at 40% of screen height, e.g. y 768 on a 1920-pixel-tall screen.
        layoutParams.y = (int) (screenHeight * 0.4);  // 更新悬浮窗的 y 坐标
        if (windowManager != null)
            windowManager.addView(this, layoutParams);
    }

    /**
     * Each call posts a new runnable 3 seconds ahead that pushes the window half off its edge.
     * With width 120 and screenWidth 1080, x becomes -60 on the left or 1020 on the right. Earlier
     * posts are not cancelled here.
     */
    public void dockToEdge(boolean dockToLeft) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dockToLeft) {
                    layoutParams.x = -width / 2;
                } else {
                    layoutParams.x = screenWidth - width / 2;
                }

                if (windowManager != null)
                    windowManager.updateViewLayout(DragLayout.this, layoutParams);
            }
        }, 3000);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        // Captures the size only on the first layout that yields a non-zero width; later size
        // changes are not picked up.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getRawX();
                this.downY = (int) event.getRawY();
                this.touchOffsetY = event.getY();
                touchOffsetX = event.getX();
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = (int) event.getRawX() - downX;
                int diffY = (int) event.getRawY() - downY;
                // Movement beyond touchSlop from the down point on either axis counts as a drag;
                // smaller moves still update the window below.
                if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
                    dragging = true;
                }
                rawX = event.getRawX();
                rawY = event.getRawY();

                // While not attached to a window there is nothing to move, though the drag flag
                // and raw position are still recorded.
                if (this.getParent() == null) {
                    break;
                }

               ((FloatIconLayout)this).icon.setImageResource(UiUtils.getMipmapId(this.getContext(), "kw_folatview"));

                // Cancels any pending dock so the window is not pushed half off-screen mid-drag.
                handler.removeCallbacksAndMessages(null);
                // Window position is finger position minus the down offset: raw x 500 with offset
                // 30 gives x 470.
                int newX = (int) (rawX - touchOffsetX);
                int newY = (int) (rawY - touchOffsetY);

                // 确保悬浮窗不会超出屏幕上边界
                if (newY < 0) {
                    newY = 0;
                }
                // 确保悬浮窗不会超出屏幕下边界
                if (newY > screenHeight - height) {
                    newY = screenHeight - height;
                }

                // Only y is clamped to the screen; x may go past either edge until release.
                layoutParams.x = newX;
                layoutParams.y = newY;
                if (windowManager != null && this.getParent() != null)
                    windowManager.updateViewLayout(this, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int leftX = layoutParams.x;
                    boolean toLeft;
                    // The nearer half decides the side: with screenWidth 1080, x 700 is not below
                    // 540, so it animates to 1080 minus width.
                    if (leftX < screenWidth / 2) {
                        toLeft = true;
                        snapAnimator = ValueAnimator.ofInt(leftX, 0);

                    } else {
                        toLeft = false;

                        snapAnimator = ValueAnimator.ofInt(leftX, screenWidth - width);
                    }
                    // A 200 ms slide driven by DragUpdateListener, after which DragEndListener
                    // schedules the half-hide.
                    snapAnimator.setDuration(200);
                    snapAnimator.addUpdateListener(new DragUpdateListener(this));
                    snapAnimator.addListener(new DragEndListener(this, toLeft));
                    snapAnimator.start();
                    dragging = false;
                    Logger.logError("KWDragViewLayout isDrag true");
                } else {
                    Logger.logError("KWDragViewLayout isDrag false");
                    boolean toLeft;
                    // A tap snaps to the edge at once without animation, opens the float activity,
                    // then schedules the half-hide on that side.
                    if (layoutParams.x < screenWidth / 2) {
                        toLeft=true;
                        layoutParams.x = 0;
                    } else {
                        toLeft=false;
                        layoutParams.x = screenWidth - width;
                    }
                    if (windowManager != null)
                        windowManager.updateViewLayout(this, layoutParams);
                    // 直接调用打开界面
                    getContext().startActivity(new Intent(getContext(), KWFloatActivity.class));
                    dockToEdge(toLeft);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public float rawX;
    public float rawY;
}
