/*
 * Result handler for heartbeat requests that ignores both success and error.
 */
package com.lanbefen.sdk.common;

import com.lanbefen.sdk.network.ResultCallback;

public class HeartbeatCallback implements ResultCallback<Object> {
    @Override
    public void onError(int errCode, String errMessage) {
        // 不处理，直接结束
    }

    @Override
    public void onSuccess(Object result, String msg) {
        // 心跳无需处理返回结果
    }
}
