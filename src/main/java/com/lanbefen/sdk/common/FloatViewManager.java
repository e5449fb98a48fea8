/*
 * Creates the floating icon on the first show, using the global context stored in KWDataCenter.
 * Removal detaches it and drops the reference, so the next show builds a new icon.
 */
package com.lanbefen.sdk.common;

import android.view.View;

import com.lanbefen.sdk.ui.layout.FloatIconLayout;

public class FloatViewManager {
    public FloatIconLayout floatView;

    // 静态内部类，用于持有单例对象
    public static class InstanceHolder {
        public static final FloatViewManager instance = new FloatViewManager();
    }

    // 显示浮动视图
    public void showFloatView() {
        if (floatView == null) {
            // KWDataCenter's context must be set before the first show, because both the layout
            // and the icon id are built from it.
            floatView = new FloatIconLayout(KWDataCenter.getInstance().context, UiUtils.getMipmapId(KWDataCenter.getInstance().context, "kw_folatview"));
        }
        floatView.setVisibility(View.VISIBLE);
        floatView.show();
    }

    // 移除浮动视图
    public void removeFloatView() {
        if (floatView != null) {
            // The icon is detached only when it has a window manager and a parent, so calling
            // remove twice, or before any show, only clears the fields.
            if (floatView.windowManager != null && floatView.getParent() != null) {
                floatView.windowManager.removeView(floatView);
            }
            floatView.windowManager = null;
            floatView = null;
        }
    }
}
