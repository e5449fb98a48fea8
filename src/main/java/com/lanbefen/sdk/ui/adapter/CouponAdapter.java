/*
 * Binds the coupon list into RecyclerView rows that each have a claim button. onBindViewHolder
 * reads each KWCoupon into a CouponViewHolder, whose views are looked up by resource name, and
 * picks a claimed or claimable style from the remaining claim count. Claimable rows get a
 * CouponClaimListener holding the adapter, coupon and holder, so it can restyle the row after a
 * claim. That listener also reads coupons directly to check which coupon a holder still shows.
 */
package com.lanbefen.sdk.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and is read by index both when binding and by CouponClaimListener; callers fill
     * or replace it and must notify the adapter themselves.
     */
    public List<KWCoupon> coupons = new ArrayList<>();

    public CouponAdapter(OnCouponActionListener listener) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        KWCoupon kwCoupon = coupons.get(position);
        // The stored amount is divided by 100 before display, so a stored 1250 becomes 12.5 and is
        // passed to UiUtils.scaleDecimal with a scale of 2.
        viewHolder.amountText.setText(UiUtils.scaleDecimal((float) (kwCoupon.getAmount() / 100.0), 2).toPlainString());
        // Type 3 shows a fixed label; every other type shows its minimum purchase, divided by 100
        // in the same way as the amount.
        if (kwCoupon.getType() == 3) {
            viewHolder.limitText.setText("可用额度");
        } else
            viewHolder.limitText.setText("满" + UiUtils.scaleDecimal((float) (kwCoupon.getMinPurchase() / 100.0), 2).toPlainString() + "元可用");
        viewHolder.nameText.setText(kwCoupon.getName());
        // A per-cycle claim count of 0 is shown as unlimited claims.
        if (kwCoupon.getCycleClaimCount() == 0) {
            viewHolder.countText.setText("无限次领取");
        } else {
            viewHolder.countText.setText("可领取" + kwCoupon.getCycleClaimCount() + "次");
        }
        viewHolder.timeText.setText(kwCoupon.getValidity());

        // With no claims left, the row is greyed and its click listener dropped. Both branches set
        // every text colour and background because holders are recycled, so a row bound after a
        // greyed one would otherwise keep the grey style.
        if (kwCoupon.getRemainingClaims() == 0) {
            viewHolder.claimButton.setText("已领取");
            viewHolder.claimButton.setTextColor(Color.GRAY);
            viewHolder.claimButton.setBackgroundResource(UiUtils.getDrawableId(viewHolder.itemView.getContext(), "kw_coupons_has_get_bg"));

            viewHolder.amountText.setTextColor(Color.parseColor("#ffa3a3a3"));
            viewHolder.moneyTips.setTextColor(Color.parseColor("#ffa3a3a3"));
            viewHolder.nameText.setTextColor(Color.parseColor("#ffa3a3a3"));
            viewHolder.countText.setTextColor(Color.parseColor("#ffa3a3a3"));
            viewHolder.background.setBackgroundResource(UiUtils.getDrawableId(viewHolder.itemView.getContext(), "coupons_disable_bg"));
            viewHolder.claimButton.setOnClickListener(null);
        } else {
            viewHolder.claimButton.setText("领取");
            viewHolder.claimButton.setTextColor(Color.WHITE);
            viewHolder.claimButton.setBackgroundResource(UiUtils.getDrawableId(viewHolder.itemView.getContext(), "kw_coupons_get_bg"));

            viewHolder.amountText.setTextColor(Color.parseColor("#fffc2022"));
            viewHolder.moneyTips.setTextColor(Color.parseColor("#fffc2022"));
            viewHolder.nameText.setTextColor(Color.parseColor("#ff333333"));
            viewHolder.countText.setTextColor(Color.parseColor("#0095EF"));
            viewHolder.background.setBackgroundResource(UiUtils.getDrawableId(viewHolder.itemView.getContext(), "coupons_enable_bg"));
            // A fresh listener is made on each bind and captures this coupon and holder, so a
            // recycled holder never acts on the coupon it showed before.
            viewHolder.claimButton.setOnClickListener(new CouponClaimListener(this, kwCoupon, viewHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(UiUtils.getLayoutId(parent.getContext(), "kw_item_game_coupon"), parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public interface OnCouponActionListener {

    }

    /**
     * Caches the row's views, each found by name through UiUtils.getViewId.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView amountText;
        public TextView moneyTips;
        public TextView limitText;
        public TextView nameText;
        public TextView countText;
        public TextView timeText;

        public Button claimButton;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_bg_enable"));
            moneyTips = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_money_tips"));
            amountText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_amount"));
            limitText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_limit"));
            nameText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_user"));
            countText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_count"));
            timeText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_time"));
            claimButton = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_coupons_btn_claim"));
        }
    }
}
