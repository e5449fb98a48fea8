/*
 * Shows a vertical list of the current user's coupons. It inflates the layout and attaches a
 * coupon adapter to the RecyclerView. It then requests the list with the stored user's token and
 * sub-user id, and CouponFragmentCallback fills the adapter when the result arrives.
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
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.ui.adapter.CouponAdapter;

import java.util.Objects;

public class CouponFragment extends Fragment {
    public CouponAdapter couponAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(UiUtils.getLayoutId(container.getContext(), "kw_fm_coupon"), container, false);
        Context context = getContext();
        // Fails fast with a NullPointerException when the fragment has no context, before any view
        // lookup by name.
        Objects.requireNonNull(context);
        RecyclerView recyclerView = view.findViewById(UiUtils.getViewId(context, "kw_coupon_recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before the request starts because the callback writes straight
        // into couponAdapter.
        couponAdapter = new CouponAdapter(new CouponAdapter.OnCouponActionListener() {

        });

        recyclerView.setAdapter(couponAdapter);
        ApiClient.SingletonHolder.instance.requestCouponList(UserStore.InstanceHolder.instance.getUser().getUtoken(), UserStore.InstanceHolder.instance.getSubUser().getSubuid(), new CouponFragmentCallback(this));
        return view;
    }
}
