/*
 * Reports the KWUser returned by a login call to a ResultCallback and leaves the null-body and
 * errno checks to ApiClient.handleResponse.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneLoginCallback implements Callback<KWBaseResponse<KWUser>> {
    public final ApiClient client;
    public final ResultCallback listener;
    public PhoneLoginCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }
    @Override
    public void onResponse(Call<KWBaseResponse<KWUser>> call, Response<KWBaseResponse<KWUser>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * A transport or parsing exception bypasses those checks and arrives as -10003 with the
     * exception message.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<KWUser>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
