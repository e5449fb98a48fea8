package com.lanbefen.sdk.ui.adapter;

import android.view.View;

import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.model.KWUserCoupon;

/**
 * Passes the tapped coupon to the pay center. The adapter's listener must be a
 * KWPayCenterActivity.CouponPickListener, whose activity receives the selection.
 */
public class CouponUseClickListener implements View.OnClickListener {
    public final UserCouponAdapter adapter;
    public final KWUserCoupon coupon;

    public CouponUseClickListener(UserCouponAdapter couponAdapter, KWUserCoupon coupon){
        this.adapter = couponAdapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        ((KWPayCenterActivity.CouponPickListener) adapter.listener).activity.applyCoupon(coupon);
    }
}
