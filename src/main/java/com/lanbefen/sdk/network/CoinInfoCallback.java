/*
 * Passes a KWCoinInfo envelope from Retrofit to a ResultCallback: errno 0 yields onSuccess with
 * the coin data, and any other errno yields onError.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWCoinInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoinInfoCallback implements Callback<KWBaseResponse<KWCoinInfo>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public CoinInfoCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onResponse(
      Call<KWBaseResponse<KWCoinInfo>> call, Response<KWBaseResponse<KWCoinInfo>> response) {
    client.handleResponse(response.body(), listener);
  }

  /**
   * Fires when no HTTP response exists, so the fixed code -10003 is used.
   */
  @Override
  public void onFailure(Call<KWBaseResponse<KWCoinInfo>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
