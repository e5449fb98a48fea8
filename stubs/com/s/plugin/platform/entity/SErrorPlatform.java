// Stand-in for the aggregator host's SErrorPlatform: an error code and message for the failures
// the plug-in reports.
package com.s.plugin.platform.entity;

public final class SErrorPlatform {
    public static final int INIT_FAILURE = 1;
    public static final int LOGIN_FAILURE = 2;
    public static final int LOGIN_CANCEL = 3;
    public static final int PAY_FAILURE = 4;
    public static final int PAY_CANCEL = 5;

    public final int code;
    public final String message;

    private SErrorPlatform(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static SErrorPlatform getInitFailure(String message) {
        return new SErrorPlatform(INIT_FAILURE, "init failed: " + message);
    }

    public static SErrorPlatform getLoginFailure() {
        return new SErrorPlatform(LOGIN_FAILURE, "login failed");
    }

    public static SErrorPlatform getLoginCancel() {
        return new SErrorPlatform(LOGIN_CANCEL, "login cancelled");
    }

    public static SErrorPlatform getPayFailure() {
        return new SErrorPlatform(PAY_FAILURE, "pay failed");
    }

    public static SErrorPlatform getPayCancel() {
        return new SErrorPlatform(PAY_CANCEL, "pay cancelled");
    }

    @Override
    public String toString() {
        return "SErrorPlatform{code=" + code + ", message=" + message + "}";
    }
}
