/*
 * Delivers an identity-card result to a ResultCallback. ApiClient.realNameAuth enqueues it, and it
 * leaves the success or error decision to that client's handleResponse.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWCardID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardIdCallback implements Callback<KWBaseResponse<KWCardID>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public CardIdCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onResponse(
      Call<KWBaseResponse<KWCardID>> call, Response<KWBaseResponse<KWCardID>> response) {
    client.handleResponse(response.body(), listener);
  }

  /**
   * Network or conversion failures skip handleResponse and report -10003 with the exception
   * message, which can be null.
   */
  @Override
  public void onFailure(Call<KWBaseResponse<KWCardID>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
