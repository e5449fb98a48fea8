/*
 * Response describing one voucher. Gson SerializedName annotations map the JSON keys onto shorter
 * Java field names: voucher_id fills id and min_purchase fills minPurchase. Values are held as
 * received and exposed through plain getters and setters.
 */
package com.lanbefen.sdk.model;

import com.google.gson.annotations.SerializedName;

public class KWCoupon extends KWBaseResponse {

    /**
     * With no annotation, Gson matches by the field's own name, so canClaim is read from the key
     * canClaim.
     */
    private boolean canClaim;
    @SerializedName("voucher_id")
    private String id;
    @SerializedName("voucher_type")
    private int type;
    /**
     * amount is likewise matched by its own name. amount and minPurchase are whole numbers (int),
     * not floats as in KWCoinInfo.
     */
    private int amount;
    @SerializedName("min_purchase")
    private int minPurchase;
    @SerializedName("grant_times_type")
    private int claimCycleType;
    @SerializedName("grant_times")
    private int cycleClaimCount;
    @SerializedName("voucher_name")
    private String name;
    @SerializedName("is_vip")
    private boolean isVip;
    /**
     * The key is matched exactly as written, remain_clainms. Changing the annotation changes which
     * JSON value fills remainingClaims.
     */
    @SerializedName("remain_clainms")
    private int remainingClaims;
    /**
     * validity stays a String taken from get_lifespan. No date parsing happens in this class.
     */
    @SerializedName("get_lifespan")
    private String validity;

    public int getAmount() {
        return amount;
    }

    public int getClaimCycleType() {
        return claimCycleType;
    }

    public int getCycleClaimCount() {
        return cycleClaimCount;
    }

    public String getId() {
        return id;
    }

    public int getMinPurchase() {
        return minPurchase;
    }

    public String getName() {
        return name;
    }

    public int getRemainingClaims() {
        return remainingClaims;
    }

    public int getType() {
        return type;
    }

    public String getValidity() {
        return validity;
    }

    public boolean isCanClaim() {
        return canClaim;
    }

    /**
     * The getter for isVip is isVip(), and setVip assigns the same field.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCanClaim(boolean canClaim) {
        this.canClaim = canClaim;
    }

    public void setClaimCycleType(int claimCycleType) {
        this.claimCycleType = claimCycleType;
    }

    public void setCycleClaimCount(int cycleClaimCount) {
        this.cycleClaimCount = cycleClaimCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinPurchase(int minPurchase) {
        this.minPurchase = minPurchase;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemainingClaims(int remainingClaims) {
        this.remainingClaims = remainingClaims;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
