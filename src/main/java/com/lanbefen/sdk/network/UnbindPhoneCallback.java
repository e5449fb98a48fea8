/*
 * Routes an untyped response envelope to a ResultCallback through ApiClient.handleResponse, so the
 * same errno rule applies as for the other callbacks.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnbindPhoneCallback implements Callback<KWBaseResponse<Object>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public UnbindPhoneCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  /**
   * An error status yields a null body here, and handleResponse reports it as -10002.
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
