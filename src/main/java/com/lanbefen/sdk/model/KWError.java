/*
 * Immutable error value: the code and message are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package com.lanbefen.sdk.model;

import com.lanbefen.sdk.common.UiUtils;

public class KWError {
    private int errorCode;
    private String errorMessage;

    public KWError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    /**
     * Both factory methods fix the code and read the message from a named string resource through
     * UiUtils: request_fail here and analysis_error below.
     */
    public static KWError getRequestFailedError() {
        return new KWError(-10003, UiUtils.getStringByName("request_fail"));
        // 请求失败
    }

    public static KWError getRequestParseError() {
        return new KWError(-10002, UiUtils.getStringByName("analysis_error"));
        // 解析错误
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
