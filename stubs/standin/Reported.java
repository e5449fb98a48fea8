// Not a stand-in for a product: the one record that the stand-ins in stubs/ (Umeng, Gravity Engine,
// ByteDance AppLog/BDConvert/HumeSDK/GameReportHelper, TapTap, Alipay, VasDolly) write each call to,
// so that a test can read what the project's code reported.
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Reported {
    /** Every call a stand-in received, oldest first, as "Class.method(arg, arg, ...)". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Reported() {
    }

    /** Logs the call under the tag and appends it to EVENTS. */
    public static void add(String tag, String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            Object arg = args[i];
            line.append(arg instanceof Object[] ? java.util.Arrays.toString((Object[]) arg) : String.valueOf(arg));
        }
        String text = line.append(')').toString();
        Log.i(tag, text);
        EVENTS.add(text);
    }
}
