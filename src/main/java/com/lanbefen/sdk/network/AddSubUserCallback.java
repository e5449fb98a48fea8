/*
 * Bridges the add-sub-user Retrofit call to a ResultCallback: any received reply goes to
 * ApiClient.handleResponse, while a failed call goes straight to onError with code -10003 and the
 * throwable's message, which may be null.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWSubUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSubUserCallback implements Callback<KWBaseResponse<KWSubUser>> {

    public final ApiClient client;
    public final ResultCallback listener;

    public AddSubUserCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<KWBaseResponse<KWSubUser>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }

    @Override
    public void onResponse(Call<KWBaseResponse<KWSubUser>> call, Response<KWBaseResponse<KWSubUser>> response) {
        client.handleResponse(response.body(), listener);
    }
}
