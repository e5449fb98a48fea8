/*
 * Response carrying two flags, is_eighteen and is_real_user, on top of the raw KWBaseResponse
 * errno, errmsg and data. Both flags default to false.
 */
package com.lanbefen.sdk.model;

public class KWCardID extends KWBaseResponse {

    private boolean is_eighteen;
    private boolean is_real_user;

    public boolean isIs_eighteen() {
        return is_eighteen;
    }

    public boolean isIs_real_user() {
        return is_real_user;
    }

    public void setIs_eighteen(boolean is_eighteen) {
        this.is_eighteen = is_eighteen;
    }

    public void setIs_real_user(boolean is_real_user) {
        this.is_real_user = is_real_user;
    }
}
