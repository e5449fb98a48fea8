// Stand-in for Gravity Engine's OaidHelper (analytics is not rebuilt): records the device id it
// is given in standin.Reported.EVENTS.
package cn.gravity.android.oaid;

import android.content.Context;

import standin.Reported;

public final class OaidHelper {
    private OaidHelper() {
    }

    public static void setOaid(Context context, String oaid) {
        Reported.add("GravityEngine", "OaidHelper.setOaid", oaid);
    }
}
