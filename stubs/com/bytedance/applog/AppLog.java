// Stand-in for ByteDance's AppLog (ad attribution is not rebuilt): records what it is given in
// standin.Reported.EVENTS.
package com.bytedance.applog;

import android.content.Context;

import standin.Reported;

public final class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        Reported.add("AppLog", "AppLog.setEncryptAndCompress", enable);
    }

    public static void init(Context context, InitConfig config) {
        Reported.add("AppLog", "AppLog.init", config);
    }
}
