// Stand-in for Gravity Engine's InitializeCallback (analytics is not rebuilt): the answer of
// GravityEngineSDK.initialize.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onFailed(String errorMsg, JSONObject eventJson);

    void onSuccess(JSONObject properties, JSONObject defaultProperties);
}
