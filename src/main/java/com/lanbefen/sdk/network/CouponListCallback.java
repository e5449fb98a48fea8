/*
 * Hands a decoded List<KWCoupon> to the listener given by ApiClient.requestCouponList, passing it
 * through the client's handleResponse for the errno check.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWCoupon;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponListCallback implements Callback<KWBaseResponse<List<KWCoupon>>> {
  public final ApiClient client;
  public final ResultCallback listener;

  public CouponListCallback(ApiClient client, ResultCallback listener) {
    this.client = client;
    this.listener = listener;
  }

  /**
   * Retrofit calls this for every HTTP status, but only a 2xx body is non-null, so other statuses
   * become -10002.
   */
  @Override
  public void onResponse(
      Call<KWBaseResponse<List<KWCoupon>>> call,
      Response<KWBaseResponse<List<KWCoupon>>> response) {
    client.handleResponse(response.body(), listener);
  }

  @Override
  public void onFailure(Call<KWBaseResponse<List<KWCoupon>>> call, Throwable t) {
    listener.onError(-10003, t.getMessage());
  }
}
