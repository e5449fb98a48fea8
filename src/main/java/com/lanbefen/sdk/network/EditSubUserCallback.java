package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit's callback for a payload-free reply. Behaves exactly like ObjectCallback.
 */
public class ObjectAckCallback implements Callback<KWBaseResponse<Object>> {

    public final ApiClient handler;
    public final ResultCallback callback;

    public ObjectAckCallback(ApiClient handler, ResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
        // Transport failure such as timeout or no connection. getMessage may be null.
        callback.onError(-10003, t.getMessage());
    }

    @Override
    public void onResponse(Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
        // body() is null for a non-2xx status. handleResponse receives it as is.
        KWBaseResponse body = response.body();
        handler.handleResponse(body, callback);
    }
}
