package com.lanbefen.sdk.activity;

import com.lanbefen.sdk.ui.adapter.CouponAdapter2;

/**
 * The pay center's coupon listener: CouponUseClickListener hands the chosen coupon to this$0.
 */
public class KWPayCenterActivity$1 implements CouponAdapter2.CouponAdapterListener {
    public final KWPayCenterActivity this$0;

    public KWPayCenterActivity$1(final KWPayCenterActivity activity) {
        this.this$0 = activity;
    }
}
