/*
 * Forwards the edit-sub-user reply to ApiClient.handleResponse and turns a failed call into
 * onError(-10003, message) on the stored listener.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit's callback for a payload-free reply. Behaves exactly like AutoLoginSubUserCallback.
 */
public class EditSubUserCallback implements Callback<KWBaseResponse<Object>> {

    public final ApiClient client;
    public final ResultCallback listener;

    public EditSubUserCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
        // getMessage may return null, so the listener can receive a null message here.
        listener.onError(-10003, t.getMessage());
    }

    @Override
    public void onResponse(Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
        client.handleResponse(response.body(), listener);
    }
}
