/*
 * Response holding four float amounts, coin, gold, saver_coin and voucher, alongside the inherited
 * raw KWBaseResponse fields.
 */
package com.lanbefen.sdk.model;

public class KWCoinInfo extends KWBaseResponse {

    /**
     * Each amount defaults to 0 when unset. KWPayInfo repeats the same four names.
     */
    private float coin;
    private float gold;
    private float saver_coin;
    private float voucher;

    public float getCoin() {
        return coin;
    }

    public float getGold() {
        return gold;
    }

    public float getSaver_coin() {
        return saver_coin;
    }

    public float getVoucher() {
        return voucher;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public void setGold(float gold) {
        this.gold = gold;
    }

    public void setSaver_coin(float saver_coin) {
        this.saver_coin = saver_coin;
    }

    public void setVoucher(float voucher) {
        this.voucher = voucher;
    }
}
