package com.lanbefen.sdk.event;

import com.lanbefen.sdk.model.KWLoginInfo;

public class LoginResultEvent {

    public int code;
    public String message;
    public int status;
    /**
     * 登录返回信息
     */
    public KWLoginInfo loginInfo;

    /**
     * This constructor leaves status at 0, and the other one leaves loginInfo null.
     */
    public LoginResultEvent(int error, KWLoginInfo loginInfo, String message) {
        this.code = error;
        this.message = message;
        this.loginInfo = loginInfo;
    }

    public LoginResultEvent(int code, int switchAccount, String msg) {
        this.code = code;
        this.message = msg;
        this.status = switchAccount;
    }
}
