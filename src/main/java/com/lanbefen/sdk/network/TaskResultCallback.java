/*
 * Forwards an untyped response envelope to a ResultCallback. The owning ApiClient decides the
 * outcome, so errno 0 succeeds and any other value fails.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskResultCallback implements Callback<KWBaseResponse<Object>> {
    public final ApiClient client;
    public final ResultCallback listener;

    public TaskResultCallback(ApiClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(
            Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
        client.handleResponse(response.body(), listener);
    }

    /**
     * Transport errors report -10003, which keeps them apart from server errno values.
     */
    @Override
    public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
        listener.onError(-10003, t.getMessage());
    }
}
