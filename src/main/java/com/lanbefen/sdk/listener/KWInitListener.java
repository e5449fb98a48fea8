/*
 * Callback pair for initialization: success with a message, or failure with a code and message.
 */
package com.lanbefen.sdk.listener;

public interface KWInitListener {
    void onInitSuccess(String message);

    void onInitFail(int code, String message);
}
