/*
 * Response holding payment launch details: two parallel sets of String fields prefixed wx_ and
 * ailpay_, a pay_type string and an is_allow_repay flag. These sit on top of the raw
 * KWBaseResponse fields.
 */
package com.lanbefen.sdk.model;

public class KWPaymentInfo extends KWBaseResponse {

    /**
     * is_allow_repay defaults to false when not set.
     */
    private boolean is_allow_repay;
    /**
     * The wx_ set has three fields, open_baseurl, refere_url and app_orderStr. The ailpay_ set has
     * only open_baseurl and app_orderStr.
     */
    private String wx_open_baseurl;
    private String wx_refere_url;
    private String ailpay_open_baseurl;
    private String wx_app_orderStr;
    private String ailpay_app_orderStr;
    /**
     * pay_type is kept as a String. Nothing here converts or checks it.
     */
    private String pay_type;

    /**
     * Each getter returns its field as stored, so an unset field comes back null.
     */
    public String getAilpay_app_orderStr() {
        return ailpay_app_orderStr;
    }

    public String getAilpay_open_baseurl() {
        return ailpay_open_baseurl;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getWx_app_orderStr() {
        return wx_app_orderStr;
    }

    public String getWx_open_baseurl() {
        return wx_open_baseurl;
    }

    public String getWx_refere_url() {
        return wx_refere_url;
    }

    public boolean isIs_allow_repay() {
        return is_allow_repay;
    }

    public void setAilpay_app_orderStr(String ailpay_app_orderStr) {
        this.ailpay_app_orderStr = ailpay_app_orderStr;
    }

    public void setAilpay_open_baseurl(String ailpay_open_baseurl) {
        this.ailpay_open_baseurl = ailpay_open_baseurl;
    }

    public void setIs_allow_repay(boolean is_allow_repay) {
        this.is_allow_repay = is_allow_repay;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setWx_app_orderStr(String wx_app_orderStr) {
        this.wx_app_orderStr = wx_app_orderStr;
    }

    public void setWx_open_baseurl(String wx_open_baseurl) {
        this.wx_open_baseurl = wx_open_baseurl;
    }

    public void setWx_refere_url(String wx_refere_url) {
        this.wx_refere_url = wx_refere_url;
    }
}
