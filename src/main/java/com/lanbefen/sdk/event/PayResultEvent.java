/*
 * Pairs a payment result code with a message. The one-argument constructor picks the message from
 * five fixed codes.
 */
package com.lanbefen.sdk.event;

public class PayResultEvent {
    public int code;
    public String message;

    public PayResultEvent(int code) {
        this.code = code;
        // Any unlisted code, e.g. 1234, leaves message null. Use the two-argument constructor to
        // supply text.
        switch (code) {
            case 9000:
                this.message = "订单支付成功";
                break;
            case 4000:
                this.message = "订单支付失败";
                break;
            case 6001:
                this.message = "用户中途取消";
                break;
            case 6002:
                this.message = "网络链接错误";
                break;
            case 5000:
                this.message = "订单重复请求";
                break;
        }
    }

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
