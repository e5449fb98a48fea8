/*
 * Response describing one gift. Gson SerializedName annotations map short JSON keys onto
 * gift_-prefixed Java fields: name fills gift_name and code fills gift_code. Values are held as
 * received and exposed through plain getters and setters.
 */
package com.lanbefen.sdk.model;

import com.google.gson.annotations.SerializedName;

public class KWGiftInfo extends KWBaseResponse {

    /**
     * Because of the annotation, the JSON key is id, not gift_id. The same holds for the other
     * annotated fields.
     */
    @SerializedName("id")
    private String gift_id;
    @SerializedName("name")
    private String gift_name;
    @SerializedName("code")
    private String gift_code;
    @SerializedName("content")
    private String gift_content;
    /**
     * The expiry, like every other text value here, is kept as a String as received.
     */
    @SerializedName("expire_time")
    private String gift_expiration;
    /**
     * gift_num is filled from rest_percentage and kept as a String, so any numeric use needs
     * parsing by the caller.
     */
    @SerializedName("rest_percentage")
    private String gift_num;
    /**
     * gift_condition has no annotation, so its JSON key is gift_condition itself.
     */
    private String gift_condition;
    @SerializedName("use_method")
    private String gift_instructions;
    /**
     * isReceive is filled from is_receive. Its getter is isReceive(), and setReceive assigns it.
     */
    @SerializedName("is_receive")
    private boolean isReceive;

    public String getGift_code() {
        return gift_code;
    }

    public String getGift_condition() {
        return gift_condition;
    }

    public String getGift_content() {
        return gift_content;
    }

    public String getGift_expiration() {
        return gift_expiration;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_instructions() {
        return gift_instructions;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_num() {
        return gift_num;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public void setGift_condition(String gift_condition) {
        this.gift_condition = gift_condition;
    }

    public void setGift_content(String gift_content) {
        this.gift_content = gift_content;
    }

    public void setGift_expiration(String gift_expiration) {
        this.gift_expiration = gift_expiration;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_instructions(String gift_instructions) {
        this.gift_instructions = gift_instructions;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }
}
