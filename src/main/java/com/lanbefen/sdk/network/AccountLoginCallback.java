/*
 * Adapts a Retrofit callback for a call returning a KWUser to a ResultCallback, and sends each
 * HTTP response body through ApiClient.handleResponse.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLoginCallback implements Callback<KWBaseResponse<KWUser>> {
    public final ApiClient client;
    public final ResultCallback listener;
    public AccountLoginCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }
    @Override
    public void onResponse(Call<KWBaseResponse<KWUser>> call, Response<KWBaseResponse<KWUser>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * Only a transport or conversion failure lands here, and it becomes -10003 with a message that
     * may be null.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<KWUser>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
