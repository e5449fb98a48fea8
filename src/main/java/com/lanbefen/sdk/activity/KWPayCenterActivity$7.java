package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.event.PayResultEvent;
import com.lanbefen.sdk.model.KWPaymentInfo;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.pay.AliPayHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the response to one payment request. Its results reach the activity's onPayEvent through
 * EventBus.
 */
public class KWPayCenterActivity$7 implements ResultCallback {
    public final KWPayCenterActivity activity;

    public KWPayCenterActivity$7(final KWPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data, String msg) {
        final KWPaymentInfo info = (KWPaymentInfo) data;
        // Balance-based methods settle on the server. Any response therefore closes the page with
        // 9000, before info is checked and without updating allowRepay.
        switch (this.activity.payType) {
            case 3:
            case 6:
            case 9: // 平台币、代币、金币支付
                // 通知关闭页面
                EventBus.getDefault().post(new PayResultEvent(9000, msg));
                return;
        }

        if (info == null) {
            UiUtils.showToast("支付信息为空");
            return;
        }
        if (UiUtils.isBlank(info.getPay_type())) {
            UiUtils.showToast("支付方式为空");
            return;
        }
        // Stored before the external payment starts, so later failure or cancel events know
        // whether to keep the page open.
        activity.allowRepay = info.isIs_allow_repay();
        // Dispatch uses the server's pay_type, not the local payType: "1" Alipay H5, "2" WeChat
        // H5, "4" Alipay app order string. Any other value is treated as paid.
        switch (info.getPay_type()) {
            case "1":
                if (UiUtils.isBlank(info.getAilpay_open_baseurl())) {
                    UiUtils.showToast("Alipay h5 link does not exist");
                    return;
                }
                // 直接唤起支付宝进行支付
                if (UiUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                    Intent intent4 = new Intent(activity, KWAlipayH5WebActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("url", info.getAilpay_open_baseurl());
                    intent4.putExtras(bundle4);
                    activity.startActivity(intent4);
                } else {
                    UiUtils.showToast("未检测到支付宝，请安装后重试!");
                }
                return;
            case "2":
                if (UiUtils.isBlank(info.getWx_open_baseurl())) {
                    UiUtils.showToast("Wechat h5 link does not exist");
                    return;
                }
                // 直接唤起微信进行支付
                Intent intent3 = new Intent(activity, KWWechatH5WebPayActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", info.getWx_open_baseurl());
                bundle3.putString("wx_refere_url", info.getWx_refere_url());
                intent3.putExtras(bundle3);
                activity.startActivity(intent3);
                return;
            case "4":

                if (!UiUtils.isBlank(info.getAilpay_app_orderStr())) {
                    if (UiUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                        AliPayHelper helper = new AliPayHelper(activity);
                        helper.payAsync(info.getAilpay_app_orderStr());
                    } else {
                        UiUtils.showToast("未检测到支付宝，请安装后重试!");
                    }
                } else {
                    UiUtils.showToast("Alipay order parameter does not exist");
                }
                return;
            default:
                EventBus.getDefault().post(new PayResultEvent(9000, msg));
                return;
        }
    }

    @Override
    public void onError(int code, String error) {
        // Request failures are reported as 4000. onPayEvent then notifies failure and closes the
        // page unless a retry was allowed.
        EventBus.getDefault().post(new PayResultEvent(4000, error));
    }
}
