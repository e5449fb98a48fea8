/*
 * Feeds a response envelope carrying a user to a ResultCallback. Success needs a non-null body
 * with errno 0, which passes the KWUser and server message to onSuccess.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickLoginCallback implements Callback<KWBaseResponse<KWUser>> {
    public final ApiClient client;
    public final ResultCallback listener;

    public QuickLoginCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(
            Call<KWBaseResponse<KWUser>> call, Response<KWBaseResponse<KWUser>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * Without any HTTP reply the listener gets -10003, never a server errno.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<KWUser>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
