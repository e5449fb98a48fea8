/*
 * Adapts the pay-data request's Retrofit callback to a ResultCallback: a KWPayInfo reply goes to
 * ApiClient.handleResponse, and a failed call to onError with -10003.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWPayInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayInfoCallback implements Callback<KWBaseResponse<KWPayInfo>> {

    public final ApiClient client;
    public final ResultCallback listener;

    public PayInfoCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<KWBaseResponse<KWPayInfo>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }

    @Override
    public void onResponse(Call<KWBaseResponse<KWPayInfo>> call, Response<KWBaseResponse<KWPayInfo>> response) {
        // A non-2xx reply still lands here with a null body rather than in onFailure.
        client.handleResponse(response.body(), listener);
    }
}
