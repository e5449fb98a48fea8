// Stand-in for the aggregator host's SPayOrder: the host's order id and the channel data
// (jsonSDK, holding "order_token") handed to the plug-in's doPay.
package com.s.plugin.platform.entity;

import org.json.JSONObject;

public class SPayOrder {
    public final String orderId;
    public final JSONObject jsonSDK;

    public SPayOrder(String orderId, JSONObject jsonSDK) {
        this.orderId = orderId;
        this.jsonSDK = jsonSDK;
    }

    @Override
    public String toString() {
        return "SPayOrder{orderId=" + orderId + ", jsonSDK=" + jsonSDK + "}";
    }
}
