/*
 * Binds a list of coupon records to inflated row views for a RecyclerView, resolving the layout,
 * view ids and drawables by resource name through UiUtils. Each row shows the amount and the
 * minimum purchase, both converted from hundredths to two-decimal figures, plus the coupon name
 * and expiry. Each row also gets a click listener built from this adapter and that row's coupon.
 */
package com.lanbefen.sdk.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWUserCoupon;

import java.util.ArrayList;
import java.util.List;

public class UserCouponAdapter extends RecyclerView.Adapter {

    /**
     * Handed to the per-row click listeners through this adapter; the interface declares no
     * methods here.
     */
    public final CouponAdapterListener listener;


    public interface CouponAdapterListener {

    }

    /**
     * Backing data, read by position in onBindViewHolder and sized by getItemCount; it starts
     * empty, so no rows show until it is filled.
     */
    public List<KWUserCoupon> coupons = new ArrayList<>();

    public UserCouponAdapter(CouponAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(UiUtils.getLayoutId(parent.getContext(), "kw_item_user_coupon"), parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        KWUserCoupon coupon = coupons.get(position);
        // Stored amounts are in hundredths: 1999 becomes 19.99 before scaling to two places.
        viewHolder.amount.setText(UiUtils.scaleDecimal((float) (coupon.getAmount() / 100.0), 2).toPlainString());
        // Type 3 gets a fixed label with no threshold; every other type shows the minimum
        // purchase, converted the same way as the amount.
        if (coupon.getType() == 3) {
            viewHolder.limit.setText("可用额度");
        } else {
            viewHolder.limit.setText("满" + UiUtils.scaleDecimal((float) (coupon.getMinPurchase() / 100.0), 2).toPlainString() + "元可用");
        }
        viewHolder.nameText.setText(coupon.getName());
        viewHolder.time.setText("有效期至 " + coupon.getExpireTime());
        // Background and text colours are set on every bind, so a recycled holder always shows the
        // same enabled styling.
        viewHolder.enableBg.setBackgroundResource(UiUtils.getDrawableId(viewHolder.itemView.getContext(), "coupons_enable_bg"));
        viewHolder.amount.setTextColor(Color.parseColor("#fffc2022"));
        viewHolder.moneyTips.setTextColor(Color.parseColor("#fffc2022"));
        viewHolder.nameText.setTextColor(Color.parseColor("#ff333333"));

        viewHolder.itemView.setOnClickListener(new CouponUseClickListener(this, coupon));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }


    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        public View enableBg;

        public TextView moneyTips;

        public TextView amount;
        public TextView limit;

        public TextView nameText;
        public TextView time;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is found by a resource name resolved at runtime, so the inflated layout
            // must contain these ids.
            this.enableBg = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_bg_enable"));

            this.moneyTips = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_money_tips"));

            this.amount = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_amount"));
            this.limit = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_limit"));

            this.nameText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_user"));
            this.time = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_user_coupons_time"));
        }
    }
}
