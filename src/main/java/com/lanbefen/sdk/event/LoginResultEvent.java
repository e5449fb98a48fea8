package com.lanbefen.sdk.event;

import com.lanbefen.sdk.model.KWLoginInfo;

public class LoginResultEvent {

    public int code;
    public String message;
    public int errorCode;
    /**
     * 登录返回信息
     */
    public KWLoginInfo loginInfo;

    /**
     * This constructor leaves errorCode at 0, and the other one leaves loginInfo null.
     */
    public LoginResultEvent(int code, KWLoginInfo loginInfo, String message) {
        this.code = code;
        this.message = message;
        this.loginInfo = loginInfo;
    }

    public LoginResultEvent(int code, int errorCode, String msg) {
        this.code = code;
        this.message = msg;
        this.errorCode = errorCode;
    }
}
