/*
 * Bridges a Retrofit call with untyped data to a ResultCallback, reusing ApiClient's envelope
 * handling.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperationResultCallback implements Callback<KWBaseResponse<Object>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public OperationResultCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  /**
   * handleResponse receives null for a non-2xx status and reports -10002, while a body with errno
   * 0 reaches onSuccess with its errmsg.
   */
  @Override
  public void onResponse(
      Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
    client.handleResponse(response.body(), listener);
  }

  @Override
  public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
