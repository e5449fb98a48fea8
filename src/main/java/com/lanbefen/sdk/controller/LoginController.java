/*
 * Drives the SDK's login screens and account requests from one Activity. It chooses the login page
 * from a meta-data flag, starts the loading page, and sends sub-account and TapTap login requests
 * through the shared ApiClient. Each request builds a string map, enqueues it, and passes the
 * result to a ResultCallback through a wrapper callback. The TapTap path shows a progress dialog
 * and stores the returned user in UserStore. It then opens the loading page on success or the
 * login page on failure.
 */
package com.lanbefen.sdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.lanbefen.sdk.activity.KWLoginActivity;
import com.lanbefen.sdk.activity.KWLoginLoadingActivity;
import com.lanbefen.sdk.activity.KWTapLoginActivity;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.AddSubUserCallback;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.AutoLoginSubUserCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.network.SubUserLoginCallback;
import com.lanbefen.sdk.network.TapTapLoginCallback;
import com.taptap.sdk.login.TapTapAccount;

import java.util.HashMap;

public class LoginController {

    public final Activity activity;

    public LoginController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开登录页面
     */
    public void openLoginPage() {
        // Only the exact value "yes" selects the TapTap page. A null or any other value, such as
        // "Yes", falls through to the plain login page. Calling equals on the literal means a null
        // value does not throw.
        if ("yes".equals(UiUtils.getMetaData(activity, "show_taptap_login"))) {
            activity.startActivity(new Intent(activity, KWTapLoginActivity.class));
        } else {
            activity.startActivity(new Intent(activity, KWLoginActivity.class));
        }
    }

    /**
     * 打开加载界面
     *
     * @param finish 是否关闭当前界面
     */
    public void openLoadingPage(boolean isQuickLogin, boolean finish) {
        Intent intent = new Intent(activity, KWLoginLoadingActivity.class);
        // The loading page gets the quick-login flag as a boolean extra under the key
        // "isQuickLogin".
        intent.putExtra("isQuickLogin", isQuickLogin);
        activity.startActivity(intent);
        // The screen is finished after startActivity, so it closes only once the loading page has
        // been requested.
        if (finish) activity.finish();
    }

    /**
     * 添加子账号
     *
     * @param name   子账号昵称
     * @param utoken 用户令牌
     */
    public void addSubUser(String name, String utoken, ResultCallback<KWSubUser> callback) {
        // The request is asynchronous; the result reaches callback through AddSubUserCallback.
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        HashMap<String, String> map = new HashMap<>();
        // The server expects the nickname under "subname" and the token under "utoken".
        map.put("subname", name);
        map.put("utoken", utoken);
        apiClient.api.addSubUser(map).enqueue(new AddSubUserCallback(apiClient, callback));
    }

    /**
     * @param id     子账号 id
     * @param utoken 用户令牌
     */
    public void setAutoLoginSubUser(String id, String utoken, ResultCallback<Object> callback) {
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        HashMap<String, String> map = new HashMap<>();
        // Same map shape as loginSubUser. Only the endpoint and the wrapper callback differ.
        map.put("subuid", id);
        map.put("utoken", utoken);
        apiClient.api.autoLoginSubUser(map).enqueue(new AutoLoginSubUserCallback(apiClient, callback));
    }

    /**
     * Asynchronous: the login info reaches callback through SubUserLoginCallback, not as a return
     * value.
     */
    public void loginSubUser(String id, String utoken, ResultCallback<KWLoginInfo> callback) {
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        HashMap<String, String> map = new HashMap<>();
        map.put("subuid", id);
        map.put("utoken", utoken);
        apiClient.api.loginSubUser(map).enqueue(new SubUserLoginCallback(apiClient, callback));
    }

    public void loginWithTapTap(TapTapAccount account, boolean isRegisterLogin) {

        // The dialog is shown before the request is enqueued, and both callback branches dismiss
        // it, so it stays up for the whole round trip.
        UiUtils.showProgressDialog(activity, "登录验证中...");

        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        // Raw ResultCallback, so the result arrives as Object and is cast in onSuccess.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                // This cast relies on TapTapLoginCallback delivering a KWUser; any other type throws
                // ClassCastException.
                KWUser user = (KWUser) result;
                UiUtils.dismissProgressDialog(activity);
                UiUtils.showToast(msg);
                // The user is stored before the register check and navigation, so UserStore
                // already holds it when the loading page is started.
                UserStore.InstanceHolder.instance.setUser(user);

                // The register listener fires only when one is set and the returned user is not
                // flagged as a real user. A real user skips it.
                if (KWDataCenter.getInstance().registerListener != null && !user.isIs_real_user()) {
                    KWDataCenter.getInstance().registerListener.onRegisterSuccess();
                }

                // Quick-login is always false here. isRegisterLogin decides whether this Activity
                // is finished: true closes it right after the loading page is started.
                openLoadingPage(false, isRegisterLogin);
            }

            @Override
            public void onError(int code, String msg) {
                UiUtils.dismissProgressDialog(activity);
                UiUtils.showToastWithContext(activity, "TapTap登录验证失败: code = " + code + " message = " + msg);
                // A failed verification reopens the login page chosen by the meta-data flag,
                // without finishing this Activity.
                openLoginPage();
                Logger.logError("TapTap登录验证失败：: code = " + code + " message = " + msg);
            }
        };

        HashMap<String, String> map = new HashMap<>();
        // A null account or access token throws NullPointerException while the map is built, after
        // the dialog is already showing and before any request is sent.
        map.put("openid", account.getOpenId());
        map.put("unionid", account.getUnionId());
        // The four token fields are all read from the same access token object.
        map.put("kid", account.getAccessToken().getKid());
        map.put("token_type", account.getAccessToken().getTokenType());
        map.put("mac_key", account.getAccessToken().getMacKey());
        map.put("mac_algorithm", account.getAccessToken().getMacAlgorithm());
        map.put("scopeSet", "1");
        // TapTapLoginCallback routes the response into the anonymous callback above, which then
        // runs either onSuccess or onError.
        apiClient.api.loginByTapTap(map).enqueue(new TapTapLoginCallback(apiClient, callback));
    }

}
