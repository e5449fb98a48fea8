/*
 * Opens a panel window whose size and edge depend on screen orientation. It swaps fragments in
 * content_layout as tabs in nav_layout are checked, and starts with AccountFragment. In portrait
 * the panel spans the full width, is 360dp tall and sits at the bottom. In landscape it is 360dp
 * wide, full height and sits at the left. Both event handlers finish the activity, and the
 * sub-user handler first posts a LoginResultEvent.
 */
package com.lanbefen.sdk.activity;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.event.FloatViewHiddenEvent;
import com.lanbefen.sdk.event.LoginResultEvent;
import com.lanbefen.sdk.event.SubUserSwitchedEvent;
import com.lanbefen.sdk.ui.fragment.AccountFragment;
import com.lanbefen.sdk.ui.fragment.CouponFragment;
import com.lanbefen.sdk.ui.fragment.GiftFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Floating panel with tabbed fragments. It closes on an outside touch, on FloatViewHiddenEvent and on
 * SubUserSwitchedEvent.
 */
public class KWFloatActivity extends KWBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A touch outside the window bounds set below finishes the activity.
        setFinishOnTouchOutside(true);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_float"));
        // 使窗口全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        // With the decor padding set to zero, the width, height and gravity set below alone decide
        // the panel's size.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width;
        int height;
        int gravity;
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            // 360dp converted to pixels and truncated to int; at a density of 2.75 this gives
            // 990px, and at 3.0 it gives 1080px.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, this.getResources().getDisplayMetrics());
            gravity = Gravity.BOTTOM;
        } else {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, this.getResources().getDisplayMetrics());
            height = WindowManager.LayoutParams.MATCH_PARENT;

            gravity = Gravity.LEFT;
        }
        wlp.width = width;
        wlp.height = height;
        wlp.gravity = gravity;
        // y is set to 0 so the panel has no offset from the edge chosen by gravity.
        wlp.y = 0;
        window.setAttributes(wlp);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // AccountFragment is placed right away, before any nav change fires the listener below.
        transaction.replace(UiUtils.getViewId(this, "content_layout"), new AccountFragment());
        transaction.commit();
        RadioGroup navLayout = findViewById(UiUtils.getViewId(this, "nav_layout"));
        navLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Each branch resolves a tab id by name through UiUtils and compares it with
                // checkedId.
                if (checkedId == UiUtils.getViewId(KWFloatActivity.this, "nav_account")) {
                    transaction.replace(UiUtils.getViewId(KWFloatActivity.this, "content_layout"), new AccountFragment());
                } else if (checkedId == UiUtils.getViewId(KWFloatActivity.this, "nav_coupon")) {
                    transaction.replace(UiUtils.getViewId(KWFloatActivity.this, "content_layout"), new CouponFragment());
                } else if (checkedId == UiUtils.getViewId(KWFloatActivity.this, "nav_game_act")) {
                    // This tab and the rebate tab only show a toast; the transaction then commits
                    // with nothing in it, so the current fragment stays shown.
                    UiUtils.showToast("暂无游戏资讯");
                } else if (checkedId == UiUtils.getViewId(KWFloatActivity.this, "nav_gift")) {
                    transaction.replace(UiUtils.getViewId(KWFloatActivity.this, "content_layout"), new GiftFragment());
                } else if (checkedId == UiUtils.getViewId(KWFloatActivity.this, "nav_fanli")) {
                    UiUtils.showToast("暂无返利");
                }
                transaction.commit();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatViewHiddenEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubUserSwitchedEvent event) {
        // The switch is announced as a LoginResultEvent before closing, so the success message
        // reaches listeners after this panel is gone.
        EventBus.getDefault().post(new LoginResultEvent(5, 1006, "切换小号成功"));
        finish();
    }
}
