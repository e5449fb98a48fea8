/*
 * Handles a ResultCallback result for one KWOrderInfo. On success it saves the KWPayInfo in
 * KWDataCenter and opens KWPayCenterActivity for that order. On error it only shows a toast.
 */
package com.lanbefen.sdk.controller;

import android.content.Intent;

import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWOrderInfo;
import com.lanbefen.sdk.model.KWPayInfo;
import com.lanbefen.sdk.network.ResultCallback;

public class PayOrderCallback implements ResultCallback {

    public final ActivityHolder activityHolder;
    public final KWOrderInfo kwOrderInfo;

    public PayOrderCallback(ActivityHolder activityHolder, KWOrderInfo kwOrderInfo) {
        this.activityHolder = activityHolder;
        this.kwOrderInfo = kwOrderInfo;
    }

    @Override
    public void onSuccess(Object response, String msg) {
        // The response must be a KWPayInfo. Anything else throws ClassCastException before
        // anything is stored.
        KWPayInfo payInfo = (KWPayInfo) response;
        // The pay info is passed on through the shared KWDataCenter, replacing any earlier value.
        // Only the order token and id travel in the Intent.
        KWDataCenter.getInstance().payInfo = payInfo;

        Intent intent = new Intent(activityHolder.activity, KWPayCenterActivity.class);
        intent.putExtra("order_token", kwOrderInfo.getOrder_token());
        intent.putExtra("order_id", kwOrderInfo.getOrder_id());
        activityHolder.activity.startActivity(intent);

    }

    @Override
    public void onError(int code, String msg) {
        // An error neither navigates nor updates KWDataCenter.
        UiUtils.showToast(msg);
    }
}
