// Stand-in for the aggregator host's SLog: writes to android.util.Log under the tag "SLog".
package com.s.core.common;

import android.util.Log;

public final class SLog {
    private static final String TAG = "SLog";

    private SLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
