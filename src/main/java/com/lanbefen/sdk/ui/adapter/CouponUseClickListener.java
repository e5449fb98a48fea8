package com.lanbefen.sdk.ui.adapter;

import android.view.View;

import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.activity.KWPayCenterActivity$1;
import com.lanbefen.sdk.model.KWUserCoupon;

/**
 * Passes the tapped coupon to the pay center. The adapter's listener must be a
 * KWPayCenterActivity$1, whose this$0 receives the selection.
 */
public class CouponUseClickListener implements View.OnClickListener {
    public final CouponAdapter2 adapter;
    public final KWUserCoupon coupon;

    public CouponUseClickListener(CouponAdapter2 couponAdapter2, KWUserCoupon coupon){
        this.adapter = couponAdapter2;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        CouponAdapter2.CouponAdapterListener listener = adapter.listener;
        KWPayCenterActivity activity = ((KWPayCenterActivity$1) listener).this$0;
        activity.applyCoupon(coupon);
    }
}
