/*
 * Handles the gift list request for GiftFragment: on success it assigns the list to the adapter's
 * gifts field and calls notifyDataSetChanged, and on error it toasts the message when the fragment
 * still has a context.
 */
package com.lanbefen.sdk.ui.fragment;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.network.ResultCallback;

import java.util.List;

public class GiftFragmentCallback implements ResultCallback<List<KWGiftInfo>> {

    public final GiftFragment fragment;

    public GiftFragmentCallback(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<KWGiftInfo> result, String msg) {
        fragment.giftAdapter.gifts = result;
        fragment.giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String msg) {
        if (fragment.getContext() != null)
            UiUtils.showToastWithContext(fragment.getContext(), msg);
    }
}
