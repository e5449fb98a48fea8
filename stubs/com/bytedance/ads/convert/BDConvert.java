// Stand-in for ByteDance's BDConvert (ad attribution is not rebuilt): records its init in
// standin.Reported.EVENTS.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

import standin.Reported;

public final class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Reported.add("BDConvert", "BDConvert.init");
    }
}
