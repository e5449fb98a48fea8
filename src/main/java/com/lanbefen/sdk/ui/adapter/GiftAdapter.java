/*
 * Shows gift packs in RecyclerView rows, each with a button that either claims the gift or copies
 * its code. onBindViewHolder fills a GiftViewHolder from a KWGiftInfo. It attaches a
 * GiftClaimListener to the button and a GiftDetailClickListener to the whole row; both hold this
 * adapter so they can read gifts and listener.
 */
package com.lanbefen.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWGiftInfo;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    /**
     * This is the list the caller passed in, so the caller's later changes to it show on the next
     * bind once the adapter is notified.
     */
    public List<KWGiftInfo> gifts;
    /**
     * Set from outside; while it is null, row taps do nothing, because GiftDetailClickListener
     * checks it first.
     */
    public OnGiftActionListener listener;

    public GiftAdapter(List<KWGiftInfo> gifts) {
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(UiUtils.getLayoutId(parent.getContext(), "kw_item_gift"), parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        KWGiftInfo gift = gifts.get(position);
        viewHolder.nameText.setText(gift.getGift_name());
        viewHolder.descriptionText.setText(gift.getGift_content());
        // A received gift shows its code with a copy label; otherwise the remaining share is shown
        // as a percentage with a claim label.
        if (gift.isReceive()) {
            viewHolder.claimButton.setText("复制");
            viewHolder.percentageText.setText("兑换码: " + gift.getGift_code());
        } else {
            viewHolder.claimButton.setText("领取");
            viewHolder.percentageText.setText("剩余: " + gift.getGift_num() + "%");
        }

        viewHolder.claimButton.setOnClickListener(new GiftClaimListener(this, gift, viewHolder));
        viewHolder.itemView.setOnClickListener(new GiftDetailClickListener(this, gift));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public interface OnGiftActionListener {

    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView descriptionText;
        public TextView percentageText;
        public Button claimButton;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_tv_gift_name"));
            descriptionText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_tv_gift_description"));
            percentageText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_tv_gift_percentage"));
            claimButton = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_btn_gift_claim"));
        }
    }
}
