/*
 * Moves the floating window on each frame of the snap animation. It copies the animated integer,
 * an Integer because the animator comes from ofInt, into the layout's shared window params and
 * pushes them through the window manager.
 */
package com.lanbefen.sdk.ui.layout;

import android.animation.ValueAnimator;
import android.view.WindowManager;

public class DragUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DragLayout dragLayout;

    public DragUpdateListener(DragLayout layout) {
        this.dragLayout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dragLayout.layoutParams.x = (Integer) animation.getAnimatedValue();
        WindowManager windowManager = dragLayout.windowManager;
        if (windowManager != null) {
            windowManager.updateViewLayout(dragLayout, dragLayout.layoutParams);
        }
    }
}
