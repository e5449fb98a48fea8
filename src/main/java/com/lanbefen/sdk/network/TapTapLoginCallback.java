/*
 * Turns a login response carrying a KWUser into ResultCallback events, with the owning client's
 * handleResponse choosing onSuccess or onError from errno.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TapTapLoginCallback implements Callback<KWBaseResponse<KWUser>> {
    public final ApiClient client;
    public final ResultCallback listener;
    public TapTapLoginCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }
    @Override
    public void onResponse(Call<KWBaseResponse<KWUser>> call, Response<KWBaseResponse<KWUser>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * A call that fails before any reply reports -10003 with the exception message.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<KWUser>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
