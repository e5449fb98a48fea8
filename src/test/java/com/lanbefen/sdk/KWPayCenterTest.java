/*
 * Drives KWPayCenterActivity end to end against the shared KWServer. Each test registers a fresh
 * account, claims vouchers and starts a payment through KWGameSDK.pay, then follows the pay center
 * that opens. Taps on views, found by resource name, change the pay way and discounts. The shown
 * texts and the server balances then check how the total is recomputed. Every KWPayListener
 * callback is appended to heard, so tests assert the exact order of success, failure and cancel
 * reports. open must run first in each test, because it sets username and kwOrder, which pay and
 * the balance checks read.
 */
package com.lanbefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.activity.KWAlipayH5WebActivity;
import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.activity.KWWechatH5WebPayActivity;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.listener.KWPayListener;
import com.lanbefen.sdk.model.KWOrderInfo;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.NoticeResultCallback;
import com.lanbefen.sdk.network.ResultCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.Reported;

/**
 * Its heard field hides KWTestBase's list of login events, so within this class heard holds
 * payment callbacks only.
 */
public class KWPayCenterTest extends KWTestBase {
    private final List<String> heard = new ArrayList<>();
    private String username;
    /**
     * The order id the SDK assigns, read from KWDataCenter.payInfo in open; success and failure
     * reports are expected to carry this id, not the game's own order id.
     */
    private String kwOrder;

    private final KWPayListener listener = new KWPayListener() {
        @Override
        public void onPaySuccess(int code, String message, String orderID) {
            heard.add("success " + orderID);
        }

        @Override
        public void onPayFailed(int code, String message, String orderID) {
            heard.add("failed " + code + " " + orderID);
        }

        @Override
        public void onPayCancel() {
            heard.add("cancel");
        }
    };

    @Test
    public void payCenterShowsTheOrderAndRecomputesTheTotal() {
        // 2000 fen shows as ¥20; this account has no game discount, so discount_game is empty and
        // the total equals the price.
        KWPayCenterActivity page = open("plain", 2000, "v1");
        assertEquals("- 您当前拥有100平台币、5省钱币、50代币 -", text(page, "kw_virtual_currency"));
        assertEquals("¥20", text(page, "kw_order_amount"));
        assertEquals("", text(page, "discount_game"));
        assertEquals("¥20", text(page, "sum_amount"));
        // Picking the claimed voucher on a ¥20 order only raises the threshold toast and leaves
        // coupons_amount empty.
        pickCoupon(page, 0);
        assertEquals("代金券错误：未达到满减金额", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, "coupons_amount"));
        tap(page, "kw_saving_coin_discount_checkbox");
        assertEquals("- ¥5 ", text(page, "kw_saving_coin_discount_amount"));
        assertEquals("¥15", text(page, "sum_amount"));
        // Choosing voucher pay unchecks the saver-coin box, so the ¥5 discount is dropped and the
        // total returns to ¥20.
        tap(page, "kw_pay_radio_btn_voucher");
        assertFalse(((CheckBox) view(page, "kw_saving_coin_discount_checkbox")).isChecked());
        assertEquals("¥20", text(page, "sum_amount"));
        // The box is checked again and voucher pay is then picked once more; the balances below
        // show the saver coins end up unspent.
        tap(page, "kw_saving_coin_discount_checkbox");
        assertEquals("支付宝支付", text(page, "pay_way"));
        tap(page, "kw_pay_radio_btn_voucher");
        pay(page);
        assertEquals(List.of("success " + kwOrder), heard);
        // Vouchers fall from the 50 shown to 30.00 for the ¥20 order, and saver coins stay at
        // 5.00.
        assertEquals(new BigDecimal("30.00"), server.balances(username).get("voucher"));
        assertEquals(new BigDecimal("5.00"), server.balances(username).get("saver_coin"));
    }

    @Test
    public void rebateUserPaysWithGoldAfterCouponRateAndSaverCoins() {
        KWPayCenterActivity page = open("rebate", 10000, "v1");
        assertEquals("- 您当前拥有10000金币、5省钱币", text(page, "kw_virtual_currency"));
        assertEquals(View.GONE, view(page, "kw_pay_radio_btn_voucher").getVisibility());
        // 8折 is 80%: ¥100 less the ¥5 coupon is ¥95, 80% of that is ¥76, and the ¥19 difference is
        // shown as the platform discount.
        assertEquals(" (8折)", text(page, "discount_game"));
        pickCoupon(page, 0);
        assertEquals("-5.0", text(page, "coupons_amount"));
        assertEquals("平台折扣:19元", text(page, "discount_amount"));
        assertEquals("¥76", text(page, "sum_amount"));
        // The five saver coins come off after the rate, giving ¥71, and the server then holds 0.00
        // of them.
        tap(page, "kw_saving_coin_discount_checkbox");
        assertEquals("¥71", text(page, "sum_amount"));
        tap(page, "kw_pay_radio_btn_coin");
        pay(page);
        assertEquals(List.of("success " + kwOrder), heard);
        assertEquals(new BigDecimal("29.00"), server.balances(username).get("gold"));
        assertEquals(new BigDecimal("0.00"), server.balances(username).get("saver_coin"));
        assertTrue(page.isFinishing());
        assertNull(KWDataCenter.getInstance().payInfo);
    }

    @Test
    public void shortBalanceEndsInOnPayFailedAndClosesThePage() {
        KWPayCenterActivity page = open("short", 600);
        // One coin cannot cover the ¥6 order, so the listener gets code 4000 and the balance is
        // left unchanged.
        server.setBalance(username, "coin", 1);
        tap(page, "kw_pay_radio_btn_coin");
        pay(page);
        assertEquals(List.of("failed 4000 " + kwOrder), heard);
        assertEquals(new BigDecimal("1.00"), server.balances(username).get("coin"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayH5UnpaidAnswerCancelsAndKeepsThePayCenterForRepay() {
        // Registering the Alipay package makes the app look installed; withoutAlipayThePageSaysSo
        // shows what happens when it is not.
        installApp("com.eg.android.AlipayGphone");
        KWPayCenterActivity page = open("aliweb", 600);
        tap(page, "pay_btn");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        KWAlipayH5WebActivity web = follow(KWAlipayH5WebActivity.class);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "pay/alipay?no="));
        backWithHistory(web, web.webView);
        // Passing the loaded URL back through the WebViewClient makes the page handle it again.
        // After a second of looper time the unpaid answer ends in a cancel, and the web page
        // closes while the pay center stays open for another try.
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, url);
        idleFor(1000);
        assertEquals(List.of("cancel"), heard);
        assertTrue(web.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void alipayAppOrderStringUnpaidAnswerCancels() {
        installApp("com.eg.android.AlipayGphone");
        KWPayCenterActivity page = open("aliapp", 600);
        // The server answers with an app order string while this flag is on; finally turns it off
        // so later tests on the shared server get the default answer.
        server.setAlipayAppPay(true);
        try {
            pay(page);
        } finally {
            server.setAlipayAppPay(false);
        }
        assertEquals(List.of("cancel"), heard);
        // The recorded PayTask.payV2 call shows the order string reached the Alipay SDK.
        assertTrue(Reported.EVENTS.stream().anyMatch(e -> e.startsWith("PayTask.payV2(app_id=")));
        assertFalse(page.isFinishing());
    }

    @Test
    public void cancelButtonReportsTheCancelAndClearsTheOrder() {
        KWPayCenterActivity page = open("cancel", 888);
        tap(page, "kw_cancel_btn");
        assertEquals(List.of("cancel"), heard);
        assertNull(KWDataCenter.getInstance().payInfo);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAlipayThePageSaysSo() {
        // No Alipay package is installed here, so paying shows the toast and starts no page.
        KWPayCenterActivity page = open("noali", 600);
        tap(page, "pay_btn");
        await(() -> "未检测到支付宝，请安装后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatBridgeEndsThePaymentInFailureOrSuccess() throws Exception {
        KWPayCenterActivity page = open("wechat", 600);
        tap(page, "kw_pay_radio_btn_wx");
        KWWechatH5WebPayActivity web = payByWechat(page);
        assertEquals(server.baseUrl(), shadowOf(web.webView).getLastAdditionalHttpHeaders().get("Referer"));
        backWithHistory(web, web.webView);
        // A cancel from the page's script is reported as failure code 4000, yet the pay center
        // stays open for a retry.
        bridge(web, "cancel");
        assertEquals(List.of("failed 4000 " + kwOrder), heard);
        assertFalse(page.isFinishing());
        // Two seconds of wall-clock time pass before the second payment; idleFor would only move
        // the looper clock.
        Thread.sleep(2000);
        bridge(payByWechat(page), "success");
        assertEquals(List.of("failed 4000 " + kwOrder, "success " + kwOrder), heard);
        assertTrue(page.isFinishing());
    }

    private KWPayCenterActivity open(String prefix, int fen, String... vouchers) {
        // nanoTime modulo a million keeps the name short but distinct, which matters because the
        // server and its accounts persist across tests.
        KWUser user = register(prefix + System.nanoTime() % 1_000_000);
        username = user.getUsername();
        for (String voucher : vouchers) {
            claim(user, voucher);
        }
        KWOrderInfo order = new KWOrderInfo();
        order.setOrder_id("o" + System.nanoTime());
        order.setOrder_token("tk" + fen);
        order.setProduct_name("gems");
        // product_price is in fen, so 2000 shows as ¥20.
        order.setProduct_price(fen);
        KWGameSDK.getInstance().pay(order, listener);
        // payInfo is set only once the server has made its own order, so kwOrder can be read after
        // this wait.
        await(() -> KWDataCenter.getInstance().payInfo != null);
        kwOrder = KWDataCenter.getInstance().payInfo.getOrder_id();
        assertTrue(kwOrder, kwOrder.startsWith("KW"));
        return follow(KWPayCenterActivity.class);
    }

    private static void claim(KWUser user, String voucherId) {
        boolean[] done = new boolean[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("utoken", user.getUtoken());
        params.put("subuid", user.getSub_users().get(0).getSubuid());
        params.put("voucher_id", voucherId);
        ApiClient client = ApiClient.SingletonHolder.instance;
        client.api.claimVoucher(params).enqueue(new NoticeResultCallback(client, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                // This throws inside the callback, which runs on the main looper while await idles
                // it, so a refused claim fails the test.
                throw new AssertionError(code + " " + message);
            }
        }));
        await(() -> done[0]);
    }

    private void pay(KWPayCenterActivity page) {
        tap(page, "pay_btn");
        // Any listener callback ends the wait; the caller then checks which one it was.
        await(() -> !heard.isEmpty());
    }

    private static KWWechatH5WebPayActivity payByWechat(KWPayCenterActivity page) {
        tap(page, "pay_btn");
        // The WeChat page starts only after the server answers, so the intent is polled with peek,
        // which leaves it in place for follow.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        KWWechatH5WebPayActivity web = follow(KWWechatH5WebPayActivity.class);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "pay/wechat?no="));
        return web;
    }

    /** Back on a payment page with history goes back a page and keeps the page open. */
    private static void backWithHistory(Activity web, WebView webView) {
        shadowOf(webView).setCanGoBack(true);
        web.onBackPressed();
        // One goBack call, with the page still open, shows the press was spent on history.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The flag is reset so later steps see a web view without history.
        shadowOf(webView).setCanGoBack(false);
    }

    /** Calls the page's JavaScript bridge as the payment page's script does. */
    private static void bridge(KWWechatH5WebPayActivity web, String result) throws Exception {
        // The bridge object is looked up by the name it was added under and invoked by reflection,
        // since its class is not visible here.
        Object bridge = shadowOf(web.webView).getJavascriptInterface("KWWXH5PayResult");
        bridge.getClass().getMethod("onPaymentResult", String.class).invoke(bridge, result);
        idleFor(500);
        assertTrue(web.isFinishing());
    }

    private static void pickCoupon(KWPayCenterActivity page, int position) {
        tap(page, "coupons_amount");
        RecyclerView list = (RecyclerView) view(page, "kw_pay_coupons_list");
        // Robolectric does not lay the list out by itself, so it is measured and placed at 1000 by
        // 2000 to create the item views that getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(position).performClick();
        idleFor(100);
    }

    private static View view(Activity page, String id) {
        return page.findViewById(UiUtils.getViewId(page, id));
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void tap(Activity page, String id) {
        view(page, id).performClick();
    }
}
