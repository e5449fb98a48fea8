// Stand-in for ByteDance AppLog's GameReportHelper (ad attribution is not rebuilt): records each
// game event it is given in standin.Reported.EVENTS.
package com.bytedance.applog.game;

import standin.Reported;

/**
 * Nothing leaves the process: each call is only appended to the recorded events, whereas
 * ByteDance's helper hands these game events to AppLog for upload.
 */
public final class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Reported.add(TAG, "GameReportHelper.onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Reported.add(TAG, "GameReportHelper.onEventLogin", method, isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        Reported.add(TAG, "GameReportHelper.onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Reported.add(TAG, "GameReportHelper.onEventUpdateLevel", level);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo,
                                    boolean isSuccess, String description) {
        Reported.add(TAG, "GameReportHelper.onEventQuest", questId, questType, questName, questNo, isSuccess, description);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Reported.add(TAG, "GameReportHelper.onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount);
    }
}
