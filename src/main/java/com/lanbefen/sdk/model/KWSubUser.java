/*
 * Plain holder for one sub-account: its id and name plus flags for auto-login and for being the
 * last one used. Its boolean getters are named getIs_… rather than the isIs_… form KWUser uses,
 * and fields default to false and null.
 */
package com.lanbefen.sdk.model;

public class KWSubUser {
    private boolean is_auto_login;
    private boolean is_last_login;
    private String subname;
    private String subuid;

    public boolean getIs_auto_login() {
        return this.is_auto_login;
    }

    public boolean getIs_last_login() {
        return this.is_last_login;
    }

    public String getSubname() {
        return this.subname;
    }

    public String getSubuid() {
        return this.subuid;
    }

    public void setIs_auto_login(boolean is_auto_login) {
        this.is_auto_login = is_auto_login;
    }

    public void setIs_last_login(boolean is_last_login) {
        this.is_last_login = is_last_login;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setSubuid(String subuid) {
        this.subuid = subuid;
    }
}
