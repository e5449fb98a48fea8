/*
 * Response for a pay screen: a list of KWPayType entries, a list of KWUserCoupon entries, an
 * original price, an order id, rebate settings and four balance amounts matching KWCoinInfo.
 * PayOrderCallback stores the whole instance in KWDataCenter.payInfo.
 */
package com.lanbefen.sdk.model;

import java.util.List;

public class KWPayInfo extends KWBaseResponse {

    /**
     * Both lists are null until set. Each getter returns the stored list itself, so a change made
     * by one caller is seen by every other holder.
     */
    private List<KWPayType> game_paytypes;
    private float price_origin;
    private String order_id;
    private List<KWUserCoupon> voucher_ticket;
    /**
     * is_rebate_user and rebate_value are separate fields. Nothing in this class links them.
     */
    private boolean is_rebate_user;
    private float rebate_value;
    private boolean saverd_open;
    /**
     * coin, gold, saver_coin and voucher are floats that default to 0 when unset.
     */
    private float coin;
    private float gold;
    private float saver_coin;
    private float voucher;

    public float getCoin() {
        return coin;
    }

    public List<KWPayType> getGame_paytypes() {
        return game_paytypes;
    }

    public float getGold() {
        return gold;
    }

    public String getOrder_id() {
        return order_id;
    }

    public float getPrice_origin() {
        return price_origin;
    }

    public float getRebate_value() {
        return rebate_value;
    }

    public float getSaver_coin() {
        return saver_coin;
    }

    public float getVoucher() {
        return voucher;
    }

    public List<KWUserCoupon> getVoucher_ticket() {
        return voucher_ticket;
    }

    public boolean isIs_rebate_user() {
        return is_rebate_user;
    }

    /**
     * Getter for the saverd_open field, named after it as spelled.
     */
    public boolean isSaverd_open() {
        return saverd_open;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public void setGame_paytypes(List<KWPayType> game_paytypes) {
        this.game_paytypes = game_paytypes;
    }

    public void setGold(float gold) {
        this.gold = gold;
    }

    public void setIs_rebate_user(boolean is_rebate_user) {
        this.is_rebate_user = is_rebate_user;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPrice_origin(float price_origin) {
        this.price_origin = price_origin;
    }

    public void setRebate_value(float rebate_value) {
        this.rebate_value = rebate_value;
    }

    public void setSaver_coin(float saver_coin) {
        this.saver_coin = saver_coin;
    }

    public void setSaverd_open(boolean saverd_open) {
        this.saverd_open = saverd_open;
    }

    public void setVoucher(float voucher) {
        this.voucher = voucher;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setVoucher_ticket(List<KWUserCoupon> voucher_ticket) {
        this.voucher_ticket = voucher_ticket;
    }
}
