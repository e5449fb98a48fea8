package com.lanbefen.sdk.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanbefen.sdk.activity.KWGiftDetailActivity;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.ui.fragment.GiftFragment;
import com.google.gson.Gson;

/**
 * Opens the detail screen for one gift.
 */
public class GiftDetailClickListener implements View.OnClickListener {
    public final GiftAdapter adapter;
    public final KWGiftInfo gift;
    public GiftDetailClickListener(GiftAdapter giftAdapter, KWGiftInfo gift) {
        this.adapter = giftAdapter;
        this.gift = gift;
    }

    @Override
    public void onClick(View view) {
        GiftAdapter.OnGiftActionListener listener = adapter.listener;
        // A null listener makes row clicks do nothing. Otherwise it must be a
        // GiftFragment.GiftClickHandler, whose fragment supplies the context and starts the
        // activity.
        if (listener != null) {
            GiftFragment.GiftClickHandler handler = (GiftFragment.GiftClickHandler) listener;
            // 打开礼包详情页
            Intent intent = new Intent(handler.fragment.getContext(), KWGiftDetailActivity.class);
            // The detail activity must read the gift as JSON under the same "gift_info" key.
            intent.putExtra("gift_info", new Gson().toJson(gift));
            handler.fragment.startActivity(intent);
        }
    }
}
