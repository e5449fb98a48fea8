// Stand-in for Umeng's UMConfigure (analytics is not rebuilt): records what it is given in
// standin.Reported.EVENTS.
package com.umeng.commonsdk;

import android.content.Context;

import standin.Reported;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        Reported.add("Umeng", "UMConfigure.setLogEnabled", enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Reported.add("Umeng", "UMConfigure.preInit", appKey, channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Reported.add("Umeng", "UMConfigure.init", appKey, channel, deviceType, pushSecret);
    }
}
