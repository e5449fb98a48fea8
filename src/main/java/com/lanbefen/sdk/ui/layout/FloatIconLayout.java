/*
 * Draggable floating icon: it wraps one ImageView showing the given resource, marks itself
 * clickable and adds itself to the window at once by calling show().
 */
package com.lanbefen.sdk.ui.layout;

import android.content.Context;
import android.widget.ImageView;

public class FloatIconLayout extends DragLayout {

    public final ImageView icon;

    public FloatIconLayout(Context context, int iconResId) {
        super(context);
        this.setClickable(true);
        icon = new ImageView(context);

        icon.setImageResource(iconResId);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.show();
    }

}
