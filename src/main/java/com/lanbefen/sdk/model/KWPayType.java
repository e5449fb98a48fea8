/*
 * One payment option with an id, a name and optional KWPayParams. isEmpty flags entries that are
 * incomplete.
 */
package com.lanbefen.sdk.model;

public class KWPayType {
    private int pay_id;
    private String pay_name;
    private KWPayParams pay_params;

    public int getPay_id() {
        return pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public KWPayParams getPay_params() {
        return pay_params;
    }

    public boolean isEmpty() {
        if (pay_id <= 0) {
            return true;
        }
        // A name made only of spaces counts as empty because of the trim check.
        if (pay_name == null || pay_name.isEmpty() || pay_name.trim().isEmpty()) {
            return true;
        }
        // A null pay_params does not make the entry empty. Id 3, name "A" and null params gives
        // false, while the same with params whose open_baseurl is "" gives true.
        return pay_params != null && pay_params.isEmpty();
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public void setPay_params(KWPayParams pay_params) {
        this.pay_params = pay_params;
    }
}
