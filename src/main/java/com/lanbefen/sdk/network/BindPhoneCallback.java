/*
 * Routes the result of a call whose data is an untyped Object to a ResultCallback, using the
 * owning ApiClient's envelope rules.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneCallback implements Callback<KWBaseResponse<Object>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public BindPhoneCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  /**
   * A non-2xx reply has a null body, so it reaches the listener as -10002.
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
