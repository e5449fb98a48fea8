package com.lanbefen.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher the user has claimed, as the pay data's voucher_ticket lists it. Amounts are in fen.
 */
public class KWUserCoupon {
    private String id;
    private int type;
    private int amount;
    @SerializedName("min_purchase")
    private int minPurchase;
    private String name;
    @SerializedName("expire_time")
    private String expireTime;

    public String getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public int getAmount() {
        return this.amount;
    }

    public int getMinPurchase() {
        return this.minPurchase;
    }

    public String getName() {
        return this.name;
    }

    public String getExpireTime() {
        return this.expireTime;
    }
}
