/*
 * Shows the current user's gift list. View setup creates an empty list and a GiftAdapter over it,
 * and wires a GiftClickHandler holding this fragment as the adapter's listener. It then starts the
 * gift request with the stored user token and sub-user id. GiftFragmentCallback later swaps the
 * adapter's list for the response.
 */
package com.lanbefen.sdk.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.ui.adapter.GiftAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GiftFragment extends Fragment {

    public GiftAdapter giftAdapter;
    public RecyclerView recyclerView ;
    public List<KWGiftInfo> gifts;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(UiUtils.getLayoutId(container.getContext(), "kw_fm_gift"), container, false);
        Context context = getContext();
        // Throws when the fragment is not attached, before any resource lookup uses the context.
        Objects.requireNonNull(context);
        recyclerView = view.findViewById(UiUtils.getViewId(context, "kw_gift_recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built before the request, so it exists when the callback writes into
        // giftAdapter.
        gifts = new ArrayList<>();
        giftAdapter = new GiftAdapter(gifts);
        giftAdapter.listener = new GiftClickHandler(this);
        recyclerView.setAdapter(giftAdapter);
        ApiClient.SingletonHolder.instance.requestGiftList(UserStore.InstanceHolder.instance.getUser().getUtoken(), UserStore.InstanceHolder.instance.getSubUser().getSubuid(), new GiftFragmentCallback(this));
        return view;
    }

    /**
     * The gift adapter's listener: GiftDetailClickListener opens a gift's detail page from fragment.
     */
    public static class GiftClickHandler implements GiftAdapter.OnGiftActionListener {
        /**
         * Reference to the fragment that created this handler; the listener interface adds no
         * methods here.
         */
        public final GiftFragment fragment;

        public GiftClickHandler(GiftFragment fragment) {
            this.fragment = fragment;
        }
    }
}
