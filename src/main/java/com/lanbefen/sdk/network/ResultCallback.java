/*
 * Listener for one request's outcome: typed data plus message, or an error code plus message.
 */
package com.lanbefen.sdk.network;

public interface ResultCallback<T> {
    void onSuccess(T data, String message);

    void onError(int code, String message);
}
