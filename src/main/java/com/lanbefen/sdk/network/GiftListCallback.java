/*
 * Converts a Retrofit result carrying a List<KWGiftInfo> into ResultCallback events.
 * ApiClient.requestGiftList creates it with itself as client, so the shared handleResponse decides
 * between onSuccess and onError.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWGiftInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftListCallback
    implements Callback<KWBaseResponse<List<KWGiftInfo>>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public GiftListCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onResponse(
      Call<KWBaseResponse<List<KWGiftInfo>>> call,
      Response<KWBaseResponse<List<KWGiftInfo>>> response) {
    client.handleResponse(response.body(), listener);
  }

  /**
   * Runs instead of onResponse when the request fails before any reply, and sends -10003.
   */
  @Override
  public void onFailure(Call<KWBaseResponse<List<KWGiftInfo>>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
