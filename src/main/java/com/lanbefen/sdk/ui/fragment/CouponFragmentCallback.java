/*
 * Delivers the coupon request's outcome to CouponFragment: a result list replaces the adapter's
 * list and triggers a full redraw, while an error shows its message as a toast only while the
 * fragment still has a context.
 */
package com.lanbefen.sdk.ui.fragment;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.network.ResultCallback;

import java.util.List;

public class CouponFragmentCallback implements ResultCallback<List> {

    public final CouponFragment fragment;


    public CouponFragmentCallback(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List result, String msg) {
        fragment.couponAdapter.coupons = result;
        fragment.couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String msg) {
        if (fragment.getContext() != null)
            UiUtils.showToastWithContext(fragment.getContext(), msg);
    }
}
