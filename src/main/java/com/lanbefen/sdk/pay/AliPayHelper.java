/*
 * Runs an Alipay app payment off the calling thread and broadcasts its outcome. payAsync starts a
 * worker thread that calls doPay, which waits on PayTask.payV2 and passes the result map to
 * handler. The handler reads the status code and posts it in a PayResultEvent on the default
 * EventBus.
 */
package com.lanbefen.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lanbefen.sdk.event.PayResultEvent;
import com.lanbefen.sdk.model.KWAliPayAppResult;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper {
    public final Activity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper, so the
     * helper must be constructed on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            KWAliPayAppResult payResult = new KWAliPayAppResult((Map<String, String>) msg.obj);
            // 获取交易状态码
            String resultStatus = payResult.getResultStatus();

            EventBus.getDefault().post(new PayResultEvent(Integer.valueOf(resultStatus)));
        }
    };

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void payAsync(final String orderString) {
        new Thread(() -> doPay(orderString)).start();
    }

    private void doPay(String orderString) {
        Map<String, String> result = new PayTask(activity).payV2(orderString, true);
        Message msg = new Message();
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
