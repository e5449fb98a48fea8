// Stand-in for the aggregator host's SDataCenter: reads the parameters from the assets file
// s_platform_params.json, which holds two objects, "platform" (app_key, secret_key, umeng_appkey,
// toutiao_appid) and "sdk" (channelKey, accesss_token, is_debug, is_discount, discount_value).
package com.s.core.common;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class SDataCenter {
    public static final String PARAMS_FILE = "s_platform_params.json";

    private static final SDataCenter INSTANCE = new SDataCenter();

    /** Sub-channel set by the plug-in, as JSON text such as {"channel":"..."}. */
    public String sonChannel;

    private SDataCenter() {
    }

    public static SDataCenter getInstance() {
        return INSTANCE;
    }

    /** The "platform" object of the assets file; empty when the file or object is missing. */
    public JSONObject getPlatformSDKParams(Context context) {
        return readSection(context, "platform");
    }

    /** The "sdk" object of the assets file; empty when the file or object is missing. */
    public JSONObject getSDKParams(Context context) {
        return readSection(context, "sdk");
    }

    private static JSONObject readSection(Context context, String name) {
        try (InputStream in = context.getAssets().open(PARAMS_FILE)) {
            JSONObject section = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject(name);
            return section != null ? section : new JSONObject();
        } catch (Exception e) {
            SLog.e("cannot read " + PARAMS_FILE + ": " + e);
            return new JSONObject();
        }
    }
}
