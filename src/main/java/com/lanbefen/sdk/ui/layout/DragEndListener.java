/*
 * Runs when the edge-snap animation finishes and asks the layout to schedule its delayed half-hide
 * on the side the animation ended, as given by dockToLeft.
 */
package com.lanbefen.sdk.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class DragEndListener extends AnimatorListenerAdapter {
    public final DragLayout layout;
    public final boolean dockToLeft;

    public DragEndListener(DragLayout layout, boolean dockToLeft) {
        this.layout = layout;
        this.dockToLeft = dockToLeft;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        layout.dockToEdge(dockToLeft);
    }
}
