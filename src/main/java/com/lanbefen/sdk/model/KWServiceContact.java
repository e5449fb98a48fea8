/*
 * Response payload holding three support contact strings (email, QQ, WeChat); it extends
 * KWBaseResponse, so it also carries whatever that base declares, and each field stays null until
 * set.
 */
package com.lanbefen.sdk.model;

public class KWServiceContact extends KWBaseResponse {
    private String contact_email;
    private String contact_qq;
    private String contact_wechat;

    public String getContact_email() {
        return this.contact_email;
    }

    public String getContact_qq() {
        return this.contact_qq;
    }

    public String getContact_wechat() {
        return this.contact_wechat;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public void setContact_wechat(String contact_wechat) {
        this.contact_wechat = contact_wechat;
    }
}
