/*
 * Retrofit interface declaring the SDK's 25 HTTP endpoints; every method is a form-encoded POST
 * whose fields come only from the map argument, and whose reply is parsed into KWBaseResponse
 * wrapping an endpoint-specific payload. Paths have no leading slash, so Retrofit resolves them
 * against the base URL's path instead of replacing it. Each method returns an unstarted Call that
 * the caller runs once, with enqueue and one of the adapter callbacks such as PayInfoCallback, or
 * with execute. Because Retrofit turns @FieldMap into a FormBody, CommonParamsInterceptor's POST
 * branch merges its shared fields into these requests when it sits on the OkHttp chain.
 */
package com.lanbefen.sdk.network;

import com.lanbefen.sdk.model.KWBaseResponse;
import com.lanbefen.sdk.model.KWCardID;
import com.lanbefen.sdk.model.KWCoinInfo;
import com.lanbefen.sdk.model.KWCoupon;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWPayInfo;
import com.lanbefen.sdk.model.KWPaymentInfo;
import com.lanbefen.sdk.model.KWServiceContact;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @POST("api/gift/code/get")
    @FormUrlEncoded
    Call<KWBaseResponse<Map>> getGiftCode(@FieldMap Map<String, String> map);

    @POST("api/voucher/list")
    @FormUrlEncoded
    Call<KWBaseResponse<List<KWCoupon>>> listVouchers(@FieldMap Map<String, String> map);

    /**
     * An Object payload leaves the reply's data unmapped, so callers work with the base response
     * only, as the ObjectStatusCallback-style adapters do.
     */
    @POST("api/app/init")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> initApp(@FieldMap Map<String, String> map);

    @POST("api/user/login/phone")
    @FormUrlEncoded
    Call<KWBaseResponse<KWUser>> loginByPhone(@FieldMap Map<String, String> map);

    @POST("api/contact/get")
    @FormUrlEncoded
    Call<KWBaseResponse<KWServiceContact>> getServiceContact(@FieldMap Map<String, String> map);

    @POST("api/user/login/reg")
    @FormUrlEncoded
    Call<KWBaseResponse<KWUser>> register(@FieldMap Map<String, String> map);

    @POST("api/user/login/heart")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> sendHeartbeat(@FieldMap Map<String, String> map);

    @POST("api/user/login/taptap")
    @FormUrlEncoded
    Call<KWBaseResponse<KWUser>> loginByTapTap(@FieldMap Map<String, String> map);

    @POST("api/user/password/edit")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> editPassword(@FieldMap Map<String, String> map);

    @POST("api/user/login/quick")
    @FormUrlEncoded
    Call<KWBaseResponse<KWUser>> loginQuick(@FieldMap Map<String, String> map);

    @POST("api/user/send_phone_code")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> sendPhoneCode(@FieldMap Map<String, String> map);

    @POST("api/user/subuser/auto_login")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> autoLoginSubUser(@FieldMap Map<String, String> map);

    /**
     * The added sub-account comes back as KWSubUser, the type AddSubUserCallback is declared for.
     */
    @POST("api/user/reg/sub_useradd")
    @FormUrlEncoded
    Call<KWBaseResponse<KWSubUser>> addSubUser(@FieldMap Map<String, String> map);

    @POST("api/user/role")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> submitRole(@FieldMap Map<String, String> map);

    /**
     * Unlike the other login endpoints, which return KWUser, the sub-account login returns
     * KWLoginInfo.
     */
    @POST("api/user/login/sub_login")
    @FormUrlEncoded
    Call<KWBaseResponse<KWLoginInfo>> loginSubUser(@FieldMap Map<String, String> map);

    @POST("api/voucher/get")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> claimVoucher(@FieldMap Map<String, String> map);

    @POST("api/user/identify")
    @FormUrlEncoded
    Call<KWBaseResponse<KWCardID>> verifyIdentity(@FieldMap Map<String, String> map);

    @POST("api/order/pay/data/get")
    @FormUrlEncoded
    Call<KWBaseResponse<KWPayInfo>> getPayData(@FieldMap Map<String, String> map);

    @POST("api/order/pay/v2")
    @FormUrlEncoded
    Call<KWBaseResponse<KWPaymentInfo>> createPayment(@FieldMap Map<String, String> map);

    @POST("api/user/subuser/edit")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> editSubUser(@FieldMap Map<String, String> map);

    @POST("api/user/phone/bind")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> bindPhone(@FieldMap Map<String, String> map);

    @POST("api/gift/list")
    @FormUrlEncoded
    Call<KWBaseResponse<List<KWGiftInfo>>> listGifts(@FieldMap Map<String, String> map);

    @POST("api/user/phone/unbind")
    @FormUrlEncoded
    Call<KWBaseResponse<Object>> unbindPhone(@FieldMap Map<String, String> map);

    @POST("api/user/info/coin/get")
    @FormUrlEncoded
    Call<KWBaseResponse<KWCoinInfo>> getCoinInfo(@FieldMap Map<String, String> map);

    @POST("api/user/login/account")
    @FormUrlEncoded
    Call<KWBaseResponse<KWUser>> loginByAccount(@FieldMap Map<String, String> map);

}
