/*
 * Forwards an untyped response envelope to a ResultCallback via ApiClient.handleResponse and
 * reports transport failures directly.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPasswordCallback implements Callback<KWBaseResponse<Object>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public EditPasswordCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onResponse(
      Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
    client.handleResponse(response.body(), listener);
  }

  /**
   * Code -10003 separates a failed exchange from server errno values and from -10002 for a missing
   * body.
   */
  @Override
  public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
