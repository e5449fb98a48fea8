// Stand-in for ByteDance's HumeSDK (ad attribution is not rebuilt): there is no sub-channel, so
// getChannel answers null; the call is recorded in standin.Reported.EVENTS.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

import standin.Reported;

public final class HumeSDK {
    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        Reported.add("HumeSDK", "HumeSDK.getChannel");
        return null;
    }
}
