/*
 * Builds one Retrofit service over OkHttp and offers request methods that put form parameters in a
 * string map, enqueue the matching ApiService call and report to a ResultCallback. Every completed
 * HTTP exchange passes through handleResponse, while transport failures go straight to onError
 * with -10003. The callback classes in this package reuse the same handleResponse.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWCardID;
import com.lanbefen.sdk.model.KWGiftInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
  public ApiService api;
  public ApiClient() {
    // kw.api.url is read once here, so it must be set before the first client is built; Gson
    // decodes replies into KWBaseResponse.
    api =
        new Retrofit.Builder()
            .baseUrl(System.getProperty("kw.api.url", "https://api.gamesdk.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
            .create(ApiService.class);
  }

  /**
   * The JVM initialises this holder only when instance is first read, which gives one lazily built
   * client with thread-safe initialisation.
   */
  public static class SingletonHolder {
    public static final ApiClient instance = new ApiClient();
  }

  public final OkHttpClient createHttpClient() {
    // The logging interceptor is configured but never attached to the client
    new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
              @Override
              public void log(String message) {}
            })
        .setLevel(HttpLoggingInterceptor.Level.BODY);
    // Each request passes through CommonParamsInterceptor, and a connect, read or write that
    // stalls past 30 seconds ends in onFailure.
    return new OkHttpClient.Builder()
        .addInterceptor(new CommonParamsInterceptor())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build();
  }

  /**
   * Retrofit gives a null body for non-2xx replies, and that is reported as -10002. Otherwise
   * errno 0 means success with data and message, and any other errno, say 401, becomes
   * onError(401, errmsg).
   */
  public <T> void handleResponse(KWBaseResponse<T> response, final ResultCallback<T> listener) {
    if (response == null) {
      listener.onError(-10002, "Response is empty");
      return;
    }
    int errno = response.getErrno();
    if (errno == 0) {
      listener.onSuccess(response.getData(), response.getErrmsg());
    } else {
      listener.onError(errno, response.getErrmsg());
    }
  }

  /**
   * Only the phone number is sent, and the reply data stays an untyped Object.
   */
  public void sendVerificationCode(String phone, final ResultCallback<Object> listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("phone", phone);
    api.sendPhoneCode(params).enqueue(
        new Callback<KWBaseResponse<Object>>() {
          @Override
          public void onResponse(
              Call<KWBaseResponse<Object>> call, Response<KWBaseResponse<Object>> response) {
            handleResponse(response.body(), listener);
          }

          @Override
          public void onFailure(Call<KWBaseResponse<Object>> call, Throwable t) {
            listener.onError(-10003, t.getMessage());
          }
        });
  }

  /**
   * Sends utoken, subuid and gift_id, and Gson decodes the reply data as a raw Map.
   */
  public void claimGift(
      String token,
      String subUid,
      String giftId,
      final ResultCallback<Map> listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("utoken", token);
    params.put("subuid", subUid);
    params.put("gift_id", giftId);
    api.getGiftCode(params).enqueue(
        new Callback<KWBaseResponse<Map>>() {
          @Override
          public void onResponse(Call<KWBaseResponse<Map>> call, Response<KWBaseResponse<Map>> response) {
            handleResponse(response.body(), listener);
          }

          @Override
          public void onFailure(Call<KWBaseResponse<Map>> call, Throwable t) {
            listener.onError(-10003, t.getMessage());
          }
        });
  }

  public void realNameAuth(
      String token, String realName, String idCard, final ResultCallback<KWCardID> listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("utoken", token);
    params.put("name", realName);
    params.put("id_card", idCard);
    // Handling is delegated to CardIdCallback, which applies the same rules as the inline
    // callbacks.
    api.verifyIdentity(params).enqueue(new CardIdCallback(this, listener));
  }

  public void requestCouponList(String token, String subUid, final ResultCallback<List> listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("utoken", token);
    params.put("subuid", subUid);
    // CouponListCallback decodes the data as List<KWCoupon> before it reaches this raw-List
    // listener.
    api.listVouchers(params).enqueue(new CouponListCallback(this, listener));
  }

  public void requestGiftList(
      String token, String subUid, final ResultCallback<List<KWGiftInfo>> listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("utoken", token);
    params.put("subuid", subUid);
    api.listGifts(params).enqueue(new GiftListCallback(this, listener));
  }
}
