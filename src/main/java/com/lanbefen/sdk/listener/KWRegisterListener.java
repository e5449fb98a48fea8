/*
 * Registration outcome callbacks: success with no arguments, or failure with a code and message.
 */
package com.lanbefen.sdk.listener;

public interface KWRegisterListener {

    void onRegisterSuccess();

    void onRegisterFail(int code, String message);
}
