/*
 * OkHttp interceptor that adds a fixed set of SDK, app and device fields to each outgoing request
 * before passing it on. It builds the shared map from KWDataCenter's singleton state, a lazily
 * created AppInfo caching the host package's PackageInfo, and Build and resource values, then
 * merges it into the query for GET or into the form body for POST. Shared fields are written after
 * the request's own, so a same-named request field is replaced. Other methods and non-form POST
 * bodies pass through unchanged, and KWDataCenter's context must be set before the first request,
 * since getApplicationContext is called on it.
 */
package com.lanbefen.sdk.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanbefen.sdk.common.AppInfo;
import com.lanbefen.sdk.common.GuidStore;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.KWDataCenter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        Map<String, String> commonParams = new HashMap<>();
        // nowMillis feeds both the timestamp field and the token, so the two match; the token
        // hashes characters 5 to 20 (16 of them) of the inner digest, which therefore must be at
        // least 21 characters long or substring throws.
        String nowMillis = System.currentTimeMillis() + "";
        commonParams.put("appkey", KWDataCenter.getInstance().appKey);
        commonParams.put("agent", KWDataCenter.getInstance().agentId);
        commonParams.put("timestamp", nowMillis);
        // Request token: double hash of the timestamp combined with the channel value
        commonParams.put("token", UiUtils.md5(UiUtils.md5(nowMillis + KWDataCenter.getInstance().secretKey).substring(5, 21)));
        commonParams.put("sdk_version", "1.10");
        commonParams.put("sdk_language", "zh");
        // Unboxing: a null initialized throws NullPointerException; true sends "1", false "0".
        commonParams.put("sdk_debug", KWDataCenter.getInstance().initialized.booleanValue() ? "1" : "0");

        Context context = KWDataCenter.getInstance().context;
        AppInfo appInfo;
        // The lock on AppInfo.class guards lazy creation of the shared AppInfo across concurrent
        // requests. Its context is overwritten on every call, but packageInfo is loaded only once;
        // if the lookup throws NameNotFoundException it stays null and is retried on the next
        // request.
        synchronized (AppInfo.class) {
            if (AppInfo.instance == null) {
                AppInfo.instance = new AppInfo();
            }

            AppInfo.instance.context = context.getApplicationContext();
            AppInfo currentInstance = AppInfo.instance;
            if (currentInstance.packageInfo == null) {
                try {
                    currentInstance.packageInfo = currentInstance.context.getPackageManager().getPackageInfo(currentInstance.context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            appInfo = AppInfo.instance;
        }

        // App name falls back in three steps: the manifest label resource, then a string resource
        // named app_name in the host package, then the empty string, which is also used when
        // PackageInfo could not be loaded.
        String name = null;
        if (appInfo.packageInfo != null) {
            int labelRes = appInfo.packageInfo.applicationInfo.labelRes;
            if (labelRes != 0) {
                name = appInfo.context.getString(labelRes);
            }

            if (name == null) {
                int identifier = appInfo.context.getResources().getIdentifier("app_name", "string", appInfo.context.getPackageName());
                if (identifier != 0) {
                    name = appInfo.context.getString(identifier);
                }
            }

            if (name == null) {
                name = "";
            }
        } else {
            name = "";
        }
        commonParams.put("app_name", name);

        String packageName = "";
        if (appInfo.packageInfo != null) {
            packageName = appInfo.packageInfo.packageName;
        }
        commonParams.put("app_identifier", packageName);

        // Key strings are sent exactly as written, so renaming one changes what the server
        // receives; versionCode falls back to 0 without PackageInfo.
        commonParams.put("app_verison_code", (appInfo.packageInfo != null ? appInfo.packageInfo.versionCode : 0) + "");

        String versionName = "";
        if (appInfo.packageInfo != null) {
            versionName = appInfo.packageInfo.versionName;
        }
        commonParams.put("app_verison_name", versionName);

        // store is used only for its context in the device fields below.
        GuidStore store = GuidStore.getInstance(KWDataCenter.getInstance().context);
        // Identifier values are copied as they are; a null one is later sent as the text "null" by
        // String.valueOf.
        commonParams.put("device_id_system", KWDataCenter.getInstance().oaid);
        commonParams.put("device_id_third", KWDataCenter.getInstance().widevineId);
        commonParams.put("device_id_generate", KWDataCenter.getInstance().guid);

        commonParams.put("device_manufacturer", Build.MANUFACTURER);
        commonParams.put("device_brand", Build.BRAND);
        commonParams.put("device_model", Build.MODEL);
        commonParams.put("device_language", store.context.getResources().getConfiguration().locale.getLanguage());
        commonParams.put("device_country", store.context.getResources().getConfiguration().locale.getCountry());

        TelephonyManager telephonyManager = (TelephonyManager) store.context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null here, in which case "unknown" is sent.
        String deviceOperator = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "unknown";
        commonParams.put("device_operator", deviceOperator);

        // Display pixels joined as WxH, e.g. widthPixels 1080 and heightPixels 2340 give
        // "1080x2340".
        int widthPixels = store.context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = store.context.getResources().getDisplayMetrics().heightPixels;
        commonParams.put("device_resolution", widthPixels + "x" + heightPixels);

        commonParams.put("os_platform", "2");
        commonParams.put("os_version_name", "Android" + Build.VERSION.RELEASE);
        commonParams.put("os_version_code", "" + Build.VERSION.SDK_INT);

        // Request HTTP type
        if ("GET".equals(request.method())) {
            // Get params
            HttpUrl url = request.url();
            // oldParams is allocated only when a query exists; with querySize 0 the loop never
            // runs, so the null map is never dereferenced. A name repeated in the query keeps only
            // its last value.
            Map<String, String> oldParams = null;
            if (url.querySize() > 0) {
                oldParams = new HashMap<>();
            }
            for (int i = 0; i < url.querySize(); i++) {
                oldParams.put(url.queryParameterName(i), url.queryParameterValue(i));
            }

            // Combine GET params
            Map<String, String> finalParams = new HashMap<>();
            if (oldParams != null) {
                finalParams.putAll(oldParams);
            }
            finalParams.putAll(commonParams);

            // Re-build URL
            HttpUrl.Builder urlBuilder = url.newBuilder().query(null);
            // query(null) above dropped the original query, so only the merged map is written
            // back, in HashMap's arbitrary order.
            for (Map.Entry<String, String> entry : finalParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }

            requestBuilder.url(urlBuilder.build());
        } else if ("POST".equals(request.method())) {
            // Only form bodies are rewritten; any other body type, or none, passes on unchanged.
            // ApiService's @FormUrlEncoded methods produce FormBody, so they take this branch.
            if (request.body() instanceof FormBody) {
                // Get old form body
                FormBody oldFormBody = (FormBody) request.body();
                Map<String, String> oldParams = new HashMap<>();
                for (int i = 0; i < oldFormBody.size(); i++) {
                    // name(i) and value(i) return decoded text and FormBody.Builder.add encodes it
                    // again, so values are not double-encoded.
                    oldParams.put(oldFormBody.name(i), oldFormBody.value(i));
                }

                // Combine new form body
                Map<String, String> finalParams = new HashMap<>();
                finalParams.putAll(oldParams);
                finalParams.putAll(commonParams);

                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : finalParams.entrySet()) {
                    formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }

                requestBuilder.method(request.method(), formBuilder.build());
            }
        }

        return chain.proceed(requestBuilder.build());
    }
}
