/*
 * Handles a tap on a coupon's claim button by sending a claim request and then updating the
 * coupon. onClick reads the user token and sub-user id from UserStore and sends them, with the
 * coupon id, through ApiClient's claimVoucher wrapped in a NoticeResultCallback. On success it
 * lowers the coupon's remaining count. When the count reaches zero, it restyles the row on the
 * main thread to match CouponAdapter's claimed state.
 */
package com.lanbefen.sdk.ui.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWCoupon;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.NoticeResultCallback;
import com.lanbefen.sdk.network.ResultCallback;

import java.util.HashMap;

public class CouponClaimListener implements View.OnClickListener {
    public final CouponAdapter adapter;
    public final KWCoupon coupon;
    public final CouponAdapter.CouponViewHolder holder;
    public CouponClaimListener(CouponAdapter couponAdapter, KWCoupon coupon, CouponAdapter.CouponViewHolder holder){
        this.adapter = couponAdapter;
        this.coupon = coupon;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The user and sub-user are read at tap time, so the claim goes to whichever account is
        // current then.
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        UserStore userStore = UserStore.InstanceHolder.instance;
        String utoken = userStore.getUser().getUtoken();
        String subuid = userStore.getSubUser().getSubuid();
        String voucherId = coupon.getId();
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                UiUtils.showToast(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                UiUtils.showToast(msg);
                // The model changes before any view work, so the next bind of this coupon shows
                // the new count even if the row is not restyled here. Example: 2 left becomes 1
                // and the row stays claimable; a second success brings it to 0 and greys it.
                coupon.setRemainingClaims(coupon.getRemainingClaims() - 1);
                if (coupon.getRemainingClaims() <= 0) {
                    // Posted to the main looper so the view changes run on the UI thread,
                    // whichever thread delivers onSuccess.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A holder recycled for another coupon meanwhile is left alone; this
                            // coupon's row is greyed when it is bound again.
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION || adapter.coupons.get(position) != coupon) {
                                return;
                            }
                            holder.claimButton.setText("已领取");
                            holder.claimButton.setTextColor(Color.GRAY);

                            holder.claimButton.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "kw_coupons_has_get_bg"));
                            holder.amountText.setTextColor(Color.parseColor("#ffa3a3a3"));
                            holder.moneyTips.setTextColor(Color.parseColor("#ffa3a3a3"));
                            holder.nameText.setTextColor(Color.parseColor("#ffa3a3a3"));
                            holder.countText.setTextColor(Color.parseColor("#ffa3a3a3"));
                            holder.background.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "coupons_disable_bg"));
                        }
                    });

                }

            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("utoken", utoken);
        params.put("subuid", subuid);
        params.put("voucher_id", voucherId);
        apiClient.api.claimVoucher(params).enqueue(new NoticeResultCallback(apiClient, callback));
    }
}
