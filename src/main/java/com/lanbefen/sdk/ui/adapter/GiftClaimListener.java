/*
 * Handles the gift button: it copies a code already received, or claims the gift and then shows
 * and copies the returned code. The claim goes through ApiClient.claimGift with the current user's
 * token and sub-user id. On success the KWGiftInfo is updated so later binds show the copy state.
 */
package com.lanbefen.sdk.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.ResultCallback;

import java.util.Map;

public class GiftClaimListener implements View.OnClickListener {
    public final GiftAdapter adapter;
    public final KWGiftInfo gift;
    public final GiftAdapter.GiftViewHolder holder;

    public GiftClaimListener(GiftAdapter giftAdapter, KWGiftInfo gift, GiftAdapter.GiftViewHolder holder) {
        this.adapter = giftAdapter;
        this.gift = gift;
        this.holder = holder;
    }


    @Override
    public void onClick(View view) {
        // A received gift whose code is blank falls through to the claim branch and asks the
        // server again.
        if (gift.isReceive() && !UiUtils.isBlank(gift.getGift_code())) {
            UiUtils.copyToClipboard(holder.itemView.getContext(), gift.getGift_code());
            UiUtils.showToastWithContext(holder.itemView.getContext(), "已复制到粘贴板，请前往游戏中兑换！");
        } else {
            UserStore userStore = UserStore.InstanceHolder.instance;
            ApiClient.SingletonHolder.instance.claimGift(userStore.getUser().getUtoken(), userStore.getSubUser().getSubuid(), gift.getGift_id(), new ResultCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // The success data is expected to be a map holding gift_code.
                    Map<String, String> dataMap = (Map<String, String>) data;

                    // Sets the model flag and code so later rebinds show the copy state. The row is
                    // updated in place while its holder still shows this gift.
                    gift.setReceive(true);
                    gift.setGift_code(dataMap.get("gift_code"));
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && adapter.gifts.get(position) == gift) {
                        holder.claimButton.setText("复制");
                        holder.percentageText.setText("兑换码: " + dataMap.get("gift_code"));
                    }
                    // The copy and the toast happen even when the holder now shows another gift,
                    // since they only need its context.
                    UiUtils.copyToClipboard(holder.itemView.getContext(), dataMap.get("gift_code"));
                    UiUtils.showToastWithContext(holder.itemView.getContext(), "您的兑换码：" + dataMap.get("gift_code") + "\n已复制到粘贴板，请前往游戏中兑换！");
                }

                @Override
                public void onError(int code, String msg) {
                    // An error only shows the server message; the gift and the row stay as they
                    // were.
                    UiUtils.showToastWithContext(holder.itemView.getContext(), msg);
                }
            });
        }
    }
}
