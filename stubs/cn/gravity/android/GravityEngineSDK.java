// Stand-in for Gravity Engine's GravityEngineSDK (analytics is not rebuilt): records what it is
// given in standin.Reported.EVENTS; initialize always answers onSuccess.
package cn.gravity.android;

import org.json.JSONObject;

import java.util.List;

import standin.Reported;

public class GravityEngineSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK }

    private static final String TAG = "GravityEngine";

    private GravityEngineSDK() {
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        Reported.add(TAG, "GravityEngineSDK.setupAndStart", config.accessToken, config.mode);
        return new GravityEngineSDK();
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        Reported.add(TAG, "GravityEngineSDK.enableAutoTrack", eventTypes);
    }

    public void initialize(String accessToken, String clientId, String nickname, String channel,
                           InitializeCallback callback, boolean isAsync) {
        Reported.add(TAG, "GravityEngineSDK.initialize", accessToken, clientId, nickname, channel, isAsync);
        // onSuccess runs before initialize returns, with two empty JSON objects, and isAsync is
        // only recorded. The Gravity Engine SDK registers the user with its server, so it can
        // answer later and can answer onFailed.
        callback.onSuccess(new JSONObject(), new JSONObject());
    }

    public void trackRegisterEvent() {
        Reported.add(TAG, "GravityEngineSDK.trackRegisterEvent");
    }

    public void trackPayEvent(int payAmount, String payType, String orderId, String payReason, String payMethod) {
        Reported.add(TAG, "GravityEngineSDK.trackPayEvent", payAmount, payType, orderId, payReason, payMethod);
    }
}
