package com.lanbefen.sdk.model;

import java.util.Map;

/**
 * The answer map of an Alipay app payment; resultStatus is its status code, null when absent.
 */
public class KWAliPayAppResult {
    private final String resultStatus;

    public KWAliPayAppResult(Map<String, String> result) {
        this.resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return this.resultStatus;
    }
}
