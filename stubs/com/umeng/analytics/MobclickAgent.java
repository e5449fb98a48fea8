// Stand-in for Umeng's MobclickAgent (analytics is not rebuilt): records what it is given in
// standin.Reported.EVENTS.
package com.umeng.analytics;

import standin.Reported;

public final class MobclickAgent {
    public enum PageMode { AUTO }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Reported.add("Umeng", "MobclickAgent.setPageCollectionMode", mode);
    }

    public static void onProfileSignIn(String userId) {
        Reported.add("Umeng", "MobclickAgent.onProfileSignIn", userId);
    }

    public static void onProfileSignOff() {
        Reported.add("Umeng", "MobclickAgent.onProfileSignOff");
    }
}
