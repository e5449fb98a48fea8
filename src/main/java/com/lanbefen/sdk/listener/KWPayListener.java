/*
 * Payment outcome callbacks. Success and failure both carry a code, a message and an order id.
 */
package com.lanbefen.sdk.listener;

public interface KWPayListener {
    void onPaySuccess(int code, String message, String orderID);

    void onPayFailed(int code, String message, String orderID);

    void onPayCancel();
}
