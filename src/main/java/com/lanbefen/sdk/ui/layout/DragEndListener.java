package com.lanbefen.sdk.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the snap animation ends, schedules the delayed half-hide on the side the icon snapped to.
 */
public class DragEndListener extends AnimatorListenerAdapter {
    public final DragLayout layout;
    public final boolean show;

    public DragEndListener(DragLayout layout, boolean show) {
        this.layout = layout;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        layout.dockToEdge(show);
    }
}
