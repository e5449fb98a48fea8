/*
 * Delivers a KWServiceContact envelope to a ResultCallback through ApiClient.handleResponse: errno
 * 0 gives onSuccess, and other values give onError with the server message.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWServiceContact;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceContactCallback implements Callback<KWBaseResponse<KWServiceContact>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public ServiceContactCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onResponse(
      Call<KWBaseResponse<KWServiceContact>> call,
      Response<KWBaseResponse<KWServiceContact>> response) {
    client.handleResponse(response.body(), listener);
  }

  /**
   * Failures with no reply use -10003 and the throwable's message, which may be null.
   */
  @Override
  public void onFailure(Call<KWBaseResponse<KWServiceContact>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
