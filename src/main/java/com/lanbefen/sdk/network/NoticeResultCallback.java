/*
 * Relays an untyped response envelope to a ResultCallback. The owning ApiClient's handleResponse
 * applies the errno rule, so 0 means success and anything else is an error.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeResultCallback implements Callback<KWBaseResponse<Object>> {
    public final ApiClient client;
    public final ResultCallback listener;

    public NoticeResultCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(
            Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * The throwable's message is passed as-is and may be null.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
