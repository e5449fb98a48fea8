// Stand-in for Alipay's PayTask (billing is not rebuilt). It never pays: both calls answer
// "6001" (user cancelled). Only code in this package (a test under src/test/java/com/alipay/sdk/app)
// can change the answer, through the package-private fields below.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import standin.Reported;

public class PayTask {
    /** The unpaid answer of payV2: resultStatus "6001" (user cancelled). */
    static final Function<String, Map<String, String>> UNPAID = orderInfo -> {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "user cancelled");
        return result;
    };
    /** The unpaid answer of payInterceptorWithUrl: every URL is taken, result code "6001". */
    static final Function<String, H5PayResultModel> H5_UNPAID = url -> new H5PayResultModel("6001", "");

    /** Answer of payV2 for an order string. */
    static volatile Function<String, Map<String, String>> answer = UNPAID;
    /** Answer of payInterceptorWithUrl for a URL; null means the URL is not taken. */
    static volatile Function<String, H5PayResultModel> h5Answer = H5_UNPAID;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call would, then answers the result map. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Reported.add("Alipay", "PayTask.payV2", orderInfo, showPayLoading);
        return answer.apply(orderInfo);
    }

    /** Answers the callback at once when the URL is taken; returns whether it was taken. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        Reported.add("Alipay", "PayTask.payInterceptorWithUrl", url, isShowPayLoading);
        H5PayResultModel result = h5Answer.apply(url);
        if (result == null) {
            return false;
        }
        callback.onPayResult(result);
        return true;
    }
}
