/*
 * Plain holder for an order's product, role, zone and currency details plus the order's id and
 * token. It does not extend KWBaseResponse, so it has no errno, errmsg or data. Every getter
 * returns its field as is, except getExtend_info, which turns null into an empty string.
 * PayOrderCallback reads order_token and order_id from it to open the pay center.
 */
package com.lanbefen.sdk.model;

public class KWOrderInfo {

    /**
     * balance is the only float field. The other numbers are int and default to 0 when unset.
     */
    private float balance;
    private String currency_name;
    private int currency_rate;
    private String extend_info;
    /**
     * order_id and order_token are the two values PayOrderCallback copies into the
     * KWPayCenterActivity Intent.
     */
    private String order_id;
    private String order_token;
    private String party_name;
    private String product_desc;
    private String product_id;
    private String product_name;
    /**
     * product_price is an int, so fractional prices cannot be held here.
     */
    private int product_price;
    private String role_id;
    /**
     * role_level and role_vip_level default to 0 if never set.
     */
    private int role_level;
    private String role_name;
    private int role_vip_level;
    private String zone_id;
    private String zone_name;

    public float getBalance() {
        return balance;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public int getCurrency_rate() {
        return currency_rate;
    }

    public String getExtend_info() {
        // Null becomes "", so callers never get null from this getter. A set value such as "abc"
        // comes back unchanged.
        return extend_info == null ? "" : extend_info;
    }

    public String getOrder_id() {
        // Unlike getExtend_info, this and the other String getters return null when the field was
        // never set.
        return order_id;
    }

    public String getOrder_token() {
        return order_token;
    }

    public String getParty_name() {
        return party_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_price() {
        return product_price;
    }

    public String getRole_id() {
        return role_id;
    }

    public int getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_vip_level() {
        return role_vip_level;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setCurrency_rate(int currency_rate) {
        this.currency_rate = currency_rate;
    }

    /**
     * Accepts null, which the getter then reports as an empty string.
     */
    public void setExtend_info(String extend_info) {
        this.extend_info = extend_info;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_token(String order_token) {
        this.order_token = order_token;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_vip_level(int role_vip_level) {
        this.role_vip_level = role_vip_level;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }
}
