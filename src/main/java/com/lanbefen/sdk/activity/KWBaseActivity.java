package com.lanbefen.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.lanbefen.sdk.common.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the SDK's pages: ignores a tap that comes too soon after the last one, tells whether the
 * progress dialog shows, and registers the pages that have @Subscribe methods with EventBus while
 * they live.
 */
public class KWBaseActivity extends Activity {
    public static final long FAST_CLICK_INTERVAL = 1000;
    public long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public boolean isLoading() {
        return UiUtils.progressDialog != null && UiUtils.progressDialog.isShowing();
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
