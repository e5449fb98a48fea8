/*
 * Runs the checkout screen for the order held in KWDataCenter.payInfo. The user picks a coupon,
 * chooses whether to use saver coins and selects a payment method. Each choice updates the shared
 * fields payType, voucherId, couponDiscount and saverCoinChecked, and then refreshAmounts
 * recomputes the displayed totals. The pay button sends createPayment through ApiClient, and
 * PaymentCallback then either posts a PayResultEvent directly or opens an Alipay or WeChat flow.
 * Results come back as PayResultEvent on the main thread to onPayEvent, which reports to
 * payListener and may close the screen and clear the shared payInfo.
 */
package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.event.PayResultEvent;
import com.lanbefen.sdk.model.KWPayInfo;
import com.lanbefen.sdk.model.KWPaymentInfo;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.model.KWUserCoupon;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.PaymentInfoCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.pay.AliPayHelper;
import com.lanbefen.sdk.ui.adapter.UserCouponAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KWPayCenterActivity extends KWBaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Filled from payInfo in onCreate. Amounts are in yuan as floats, and rebateRate is the
     * multiplier applied to the price, so 0.8 means paying 80 percent.
     */
    public float priceOrigin, rebateRate, coinBalance, saverCoinBalance, goldBalance, voucherBalance;

    public TextView virtualCurrencyView;
    public TextView orderAmountView;
    public TextView couponsAmountView;
    public TextView discountAmountView;
    public TextView payWayView;
    public TextView sumAmountView;
    public TextView discountGameView;
    public TextView payButton;
    public TextView savingCoinDiscountView;
    public CheckBox savingCoinCheckBox;
    public RadioButton voucherRadioButton;
    public RadioButton alipayRadioButton;

    /**
     * Taken from KWDataCenter; exitPayCenter clears that shared copy when this screen closes.
     */
    public KWPayInfo payInfo;

    /**
     * 选择是否使用省钱币
     */
    public boolean saverCoinChecked = false;
    /**
     * Comes from payInfo; when false the saver-coin rows are hidden and refreshAmounts ignores
     * saverCoinChecked.
     */
    public boolean saverCoinOpen = false;

    public String payOrderId;

    public View couponsLayout;
    public UserCouponAdapter couponAdapter;

    public String orderToken;
    public String orderId;
    /**
     * "0" is sent as user_voucher_id whenever no coupon applies; applyCoupon replaces it with the
     * chosen coupon's id.
     */
    public String voucherId = "0";
    /**
     * Coupon value in yuan, capped at priceOrigin by applyCoupon and subtracted before the rebate
     * rate in refreshAmounts.
     */
    public float couponDiscount = 0;
    /**
     * Selected method sent as pay_id: 1 Alipay, 2 WeChat, 3 platform coin, 9 gold for rebate
     * users, 6 voucher. It starts at 1 until the radio group changes it.
     */
    public int payType =1;
    public List<KWUserCoupon> coupons = new ArrayList<>();
    public long lastPayClickTime = 0; // 上次点击 pay_btn 的时间戳
    /**
     * Set from the createPayment response; when true, onPayEvent keeps the screen open after
     * failure, cancel or unknown result codes.
     */
    public boolean allowRepay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_pay"));

        // The order data is handed over through KWDataCenter rather than the intent; only
        // order_token and order_id come from extras.
        payInfo = KWDataCenter.getInstance().payInfo;
        if (payInfo == null) {
            UiUtils.showToast("当前支付信息为空");
            // finish() does not stop this method, so the view setup below still runs with the
            // fields at their defaults.
            finish();
        } else {
            payOrderId = payInfo.getOrder_id();
            coinBalance = payInfo.getCoin();
            saverCoinBalance = payInfo.getSaver_coin();
            goldBalance = payInfo.getGold();
            priceOrigin = payInfo.getPrice_origin();
            rebateRate = payInfo.getRebate_value();
            voucherBalance = payInfo.getVoucher();
            orderToken = getIntent().getStringExtra("order_token");
            orderId = getIntent().getStringExtra("order_id");
            // May be null or empty; the check at the end of onCreate decides the initial coupon
            // label from this list.
            coupons = payInfo.getVoucher_ticket();
            this.saverCoinOpen = payInfo.isSaverd_open();
        }

        virtualCurrencyView = findViewById(UiUtils.getViewId(this, "kw_virtual_currency"));
        orderAmountView = findViewById(UiUtils.getViewId(this, "kw_order_amount"));

        couponsAmountView = findViewById(UiUtils.getViewId(this, "coupons_amount"));
        payWayView = findViewById(UiUtils.getViewId(this, "pay_way"));

        sumAmountView = findViewById(UiUtils.getViewId(this, "sum_amount"));

        discountGameView = findViewById(UiUtils.getViewId(this, "discount_game"));
        discountAmountView = findViewById(UiUtils.getViewId(this, "discount_amount"));

        payButton = findViewById(UiUtils.getViewId(this, "pay_btn"));
        couponsLayout = findViewById(UiUtils.getViewId(this, "coupons_layout"));

        // 省钱币

        TextView saverCoinTipsView = findViewById(UiUtils.getViewId(this, "kw_saving_coin_discount_tips"));
        LinearLayout saverCoinAmountContainer = findViewById(UiUtils.getViewId(this, "kw_saving_coin_amount_container"));
        savingCoinDiscountView = findViewById(UiUtils.getViewId(this, "kw_saving_coin_discount_amount"));
        savingCoinCheckBox = findViewById(UiUtils.getViewId(this, "kw_saving_coin_discount_checkbox"));
        // Hides both saver-coin rows when the feature is closed; the checkbox itself sits inside
        // the hidden container.
        if (!saverCoinOpen) {
            saverCoinTipsView.setVisibility(View.GONE);
            saverCoinAmountContainer.setVisibility(View.GONE);
        }

        findViewById(UiUtils.getViewId(this, "kw_cancel_btn")).setOnClickListener(this::onCancelClick);
        // Reassigns couponsLayout to the coupon picker panel, replacing the view found earlier;
        // the coupon label click shows this panel, while the back arrow and applyCoupon hide it.
        couponsLayout = findViewById(UiUtils.getViewId(this, "kw_pay_coupons_layout"));
        // The adapter reports picks through CouponPickListener, which holds this activity.
        couponAdapter = new UserCouponAdapter(new CouponPickListener(this));
        RecyclerView couponList = findViewById(UiUtils.getViewId(this, "kw_pay_coupons_list"));
        couponList.setLayoutManager(new LinearLayoutManager(this));
        couponList.setAdapter(couponAdapter);
        findViewById(UiUtils.getViewId(this, "kw_pay_coupons_back_arrow"))
                .setOnClickListener(this::onCouponsBackClick);

        // Each opening hands the adapter the current coupons list and redraws it fully.
        couponsAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponsLayout.setVisibility(View.VISIBLE);
                couponAdapter.coupons = coupons;
                couponAdapter.notifyDataSetChanged();
            }
        });

        View payWayLayout = findViewById(UiUtils.getViewId(this, "pay_way_layout"));

        RadioButton radioButton_wx = findViewById(UiUtils.getViewId(this, "kw_pay_radio_btn_wx"));
        alipayRadioButton = findViewById(UiUtils.getViewId(this, "kw_pay_radio_btn_alipay"));

        TextView balance_pay = findViewById(UiUtils.getViewId(this, "virtual_coin_pay_tips"));
        RadioButton radioButton_coin = findViewById(UiUtils.getViewId(this, "kw_pay_radio_btn_coin"));
        TextView tv_voucher_pay = findViewById(UiUtils.getViewId(this, "kw_voucher_pay_tips"));
        voucherRadioButton = findViewById(UiUtils.getViewId(this, "kw_pay_radio_btn_voucher"));
        RadioGroup radioGroup = findViewById(UiUtils.getViewId(this, "pay_way_choose"));
        // Rebate users see gold instead of platform coin, and the voucher option is removed for
        // them.
        if (isRebateUser()) {  // 返利用户 显示 金币 支付
            balance_pay.setText("金币支付");
            tv_voucher_pay.setVisibility(View.GONE);
            voucherRadioButton.setVisibility(View.GONE);
        } else {    // 其他用户 显示 代币 支付
            balance_pay.setText("平台币支付");
            tv_voucher_pay.setVisibility(View.VISIBLE);
            voucherRadioButton.setVisibility(View.VISIBLE);
        }

        // Each branch keeps payType, the label text and its icon in step, then closes the method
        // panel.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == UiUtils.getViewId(KWPayCenterActivity.this, "kw_pay_radio_btn_wx")) {
                    payType = 2;
                    payWayView.setText("微信支付");
                    payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_icon_pay_wechat"), 0, UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_pay_arrow_right"), 0);
                } else if (checkedId == UiUtils.getViewId(KWPayCenterActivity.this, "kw_pay_radio_btn_alipay")) {
                    payType = 1;
                    payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_icon_pay_alipay"), 0, UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_pay_arrow_right"), 0);
                    payWayView.setText("支付宝支付");
                } else if (checkedId == UiUtils.getViewId(KWPayCenterActivity.this, "kw_pay_radio_btn_coin")) {
                    // The same coin radio button maps to payType 9 for rebate users and 3 for
                    // everyone else, matching the label set in onCreate.
                    if (isRebateUser()) {   //-------------------返利用户支付时走金币支付-----------------------------
                        payType = 9;
                        payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_icon_pay_pingtaibi"), 0, UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_pay_arrow_right"), 0);
                        payWayView.setText("金币支付");
                    } else {
                        payType = 3;
                        payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_icon_pay_pingtaibi"), 0, UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_pay_arrow_right"), 0);
                        payWayView.setText("平台币支付");
                    }
                } else if (checkedId == UiUtils.getViewId(KWPayCenterActivity.this, "kw_pay_radio_btn_voucher")) {
                    // 当使用代币支付时，不允许使用省钱币支付
                    if (saverCoinChecked) {
                        UiUtils.showToast("选则代币支付时，不允许使用省钱币，已自动为您取消勾选省钱币");
                        // Unchecking fires onSavingCoinToggled while payType still holds the
                        // previous method. payType becomes 6 only afterwards, so the toggle
                        // handler does not switch the choice to Alipay.
                        savingCoinCheckBox.setChecked(false);
                    }
                    payType = 6;
                    payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_icon_pay_consume"), 0, UiUtils.getMipmapId(KWPayCenterActivity.this, "kw_pay_arrow_right"), 0);
                    payWayView.setText("代币支付");
                }
                // Any selection closes the method panel; the back arrow below does the same
                // without changing payType.
                payWayLayout.setVisibility(View.GONE);
            }

        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWayLayout.setVisibility(View.GONE);
            }
        };

        findViewById(UiUtils.getViewId(this, "pay_way_back_arrow")).setOnClickListener(listener);

        payWayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWayLayout.setVisibility(View.VISIBLE);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is only recorded for accepted clicks. For example, clicks at 1000 and
                // 2500 ms give a 1500 ms gap, so the second is dropped and the window still counts
                // from 1000.
                long currentTime = System.currentTimeMillis();
                // Only allow click if more than 2000ms have passed since the last click
                if (currentTime - lastPayClickTime < 2000) {
                    return; // Ignore the click
                }
                lastPayClickTime = currentTime; // Update the last click time

                // Voucher payment always sends is_use_saver_coin "0", whatever the checkbox state;
                // other methods send "1" only when saver coins are checked.
                if (payType == 6) {
                    startPay(KWPayCenterActivity.this, "0");
                } else {
                    startPay(KWPayCenterActivity.this, saverCoinChecked ? "1" : "0");
                }
            }
        });

        savingCoinCheckBox.setOnCheckedChangeListener(this::onSavingCoinToggled);

        // 初始化顶部余额信息
        if (isRebateUser()){
            // Gold is multiplied by 100 before display, so a gold value of 1.5 shows as 150 at two
            // decimal places.
            virtualCurrencyView.setText("- 您当前拥有" + UiUtils.scaleDecimal(goldBalance * 100, 2).toPlainString()
                    + "金币、"
                    + UiUtils.scaleDecimal(saverCoinBalance, 2).toPlainString()
                    + "省钱币"
            );
        } else {
            virtualCurrencyView.setText("- 您当前拥有" + UiUtils.scaleDecimal(coinBalance, 2).toPlainString()
                    + "平台币、"
                    + UiUtils.scaleDecimal(saverCoinBalance, 2).toPlainString()
                    + "省钱币、"
                    + UiUtils.scaleDecimal(voucherBalance, 2).toPlainString()
                    + "代币 -"
            );
        }

        orderAmountView.setText("¥" + UiUtils.scaleDecimal(priceOrigin, 2).toPlainString());

        if (rebateRate != 1.0f) {
            // Float.toString keeps the rate as written, so 0.85f becomes exactly 0.85 instead of
            // its long binary expansion. Times 10 it gives 8.5 for the discount label.
            BigDecimal tenFoldValue = new BigDecimal(Float.toString(rebateRate)).multiply(new BigDecimal("10"));
            discountGameView.setText(" (" + UiUtils.scaleDown(tenFoldValue, 2).toPlainString() + "折)");
        }
        if (coupons == null || coupons.isEmpty()) {
            // With no coupons, a blank coupon matches nothing in applyCoupon, so voucherId stays
            // "0", the label is cleared and refreshAmounts still runs.
            applyCoupon(new KWUserCoupon());
        } else {
            voucherId = "0";
            couponDiscount = 0;
            couponsAmountView.setText("请选择代金券");
            refreshAmounts();
        }

    }

    /**
     * 开始支付
     */
    public static void startPay(KWPayCenterActivity activity, String isUseSaverCoin) {
        // Builds the createPayment request from the signed-in user, the sub-user and the
        // activity's current selections, so call it only after those fields are final.
        UserStore userStore = UserStore.InstanceHolder.instance;
        KWUser user = userStore.getUser();
        KWSubUser subUser = userStore.getSubUser();
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        HashMap<String, String> params = new HashMap<>();
        params.put("subuid", subUser.getSubuid());
        params.put("utoken", user.getUtoken());
        // Coupon id, order id and token travel as strings; voucherId is "0" when no coupon
        // applies.
        params.put("pay_id", String.valueOf(activity.payType));
        params.put("order_id", activity.orderId);
        params.put("order_token", activity.orderToken);
        params.put("user_voucher_id", activity.voucherId);
        params.put("is_use_saver_coin", isUseSaverCoin);
        // PaymentInfoCallback wraps PaymentCallback, which receives the result and holds the
        // activity.
        apiClient.api.createPayment(params).enqueue(new PaymentInfoCallback(apiClient, new PaymentCallback(activity)));
    }

    /**
     * Runs on the main thread for each PayResultEvent, including the ones PaymentCallback posts
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayResultEvent event) {
        // 9000 reports success and 5000 reports failure, and both always close the screen. 4000
        // and 6002 report failure and 6001 reports cancel; those, and any other code, close the
        // screen only when allowRepay is false.
        switch (event.code) {
            case 9000:
                KWDataCenter.getInstance().payListener.onPaySuccess(event.code, event.message, payOrderId);
                UiUtils.showToast(event.message);
                exitPayCenter();
                break;
            case 5000:
                KWDataCenter.getInstance().payListener.onPayFailed(event.code, event.message, payOrderId);
                UiUtils.showToast(event.message);
                exitPayCenter();
                break;
            case 4000:
            case 6002:
                KWDataCenter.getInstance().payListener.onPayFailed(event.code, event.message, payOrderId);
                UiUtils.showToast(event.message);
                if (allowRepay) {
                    return;
                }
                exitPayCenter();
                break;
            case 6001:
                KWDataCenter.getInstance().payListener.onPayCancel();
                UiUtils.showToast(event.message);
                if (allowRepay) {
                    return;
                }
                exitPayCenter();
                break;
            default:
                if (allowRepay) {
                    return;
                }
                exitPayCenter();
                break;
        }
    }

    /**
     * Reports a cancel to the host listener before closing, so payInfo is also cleared.
     */
    private void onCancelClick(View view) {
        KWDataCenter.getInstance().payListener.onPayCancel();
        exitPayCenter();
    }

    private void onSavingCoinToggled(CompoundButton buttonView, boolean isChecked) {
        // Fires on both checking and unchecking. If voucher payment is selected, payType is forced
        // to Alipay and both radio buttons are set by hand.
        if (payType == 6) {
            UiUtils.showToast("使用省钱币时不允许代币支付，已为您切换为支付宝");
            payType = 1;
            payWayView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getMipmapId(this, "kw_icon_pay_alipay"), 0, UiUtils.getMipmapId(this, "kw_pay_arrow_right"), 0);
            payWayView.setText("支付宝支付");
            alipayRadioButton.setChecked(true);
            voucherRadioButton.setChecked(false);
        }
        // The flag is stored before refreshAmounts, which reads it to decide the saver-coin
        // deduction.
        this.saverCoinChecked = isChecked;
        refreshAmounts();
    }

    private void onCouponsBackClick(View view) {
        couponsLayout.setVisibility(View.GONE);
    }


    /**
     * A null coupon only sets the "no coupon available" label. Any other coupon must match an
     * entry in coupons by id; when ids repeat, the loop keeps the last match.
     */
    public final void applyCoupon(KWUserCoupon coupon) {
        if (coupon == null) {
            voucherId = "0";
            couponDiscount = 0;
            couponsAmountView.setText("暂无可用代金券");
        } else {
            KWUserCoupon validCoupon = null;
            if (coupons != null) {
                for (KWUserCoupon found : coupons) {
                    if (Objects.equals(coupon.getId(), found.getId())) {
                        validCoupon = found;
                    }
                }
            }
            couponsLayout.setVisibility(View.GONE);
            // No match, or a type 1 coupon whose minPurchase divided by 100 exceeds priceOrigin,
            // resets to no coupon. For example, minPurchase 5000 needs a price of at least 50.
            if (validCoupon == null) {
                voucherId = "0";
                couponDiscount = 0;
                couponsAmountView.setText("");
            } else if (priceOrigin < (float) (coupon.getMinPurchase() / 100.0) && coupon.getType() == 1) {
                voucherId = "0";
                couponDiscount = 0;
                couponsAmountView.setText("");
                UiUtils.showToast("代金券错误：未达到满减金额");
            } else {
                // The amount is divided by 100 and capped at the price. For example, amount 2000
                // on a price of 15 gives a discount of 15 rather than 20, so the total never goes
                // below zero from the coupon.
                float discountAmount = (float) (coupon.getAmount() / 100.0);
                if (discountAmount > priceOrigin) {
                    discountAmount = priceOrigin;
                }
                voucherId = coupon.getId();
                couponDiscount = discountAmount;
                couponsAmountView.setText("-" + discountAmount);
            }
        }
        refreshAmounts();
    }

    /**
     * Reads the stored user every time, so the result follows whatever user UserStore holds at the
     * moment of the call.
     */
    public final boolean isRebateUser() {
        UserStore store = UserStore.InstanceHolder.instance;
        KWUser user = store.getUser();
        return user.getRebate_identify() == 1;
    }

    /**
     * Clears the shared payInfo so a later launch does not reuse this order.
     */
    public final void exitPayCenter() {
        // Clearing payInfo makes a later launch of this screen finish immediately unless new order
        // data has been stored.
        KWDataCenter.getInstance().payInfo = null;
        finish();
    }

    public final void refreshAmounts() {
        // Worked case: price 100, coupon 10, rate 0.8. discountRate is 0.2 and the price after the
        // coupon is 90, so the platform discount shows 18 and the amount to pay is 72.
        BigDecimal discountRate = BigDecimal.ONE.subtract(new BigDecimal(Float.toString(rebateRate)));

        // priceOrigin - couponDiscount(本地使用平台折扣券 币值抵扣))
        BigDecimal priceAfterCoupon = new BigDecimal(Float.toString(priceOrigin)).subtract(new BigDecimal(Float.toString(couponDiscount)));

        // 平台折扣
        BigDecimal discountAmountBigDecimal = priceAfterCoupon.multiply(discountRate);
        // Float.toString is used for each float, as in onCreate, so the BigDecimal math starts
        // from the written decimal values.
        BigDecimal discountAmount = UiUtils.scaleDown(discountAmountBigDecimal, 2);

        discountAmountView.setText("平台折扣:" + discountAmount.toPlainString() + "元");

        // 实际应该支付的金额 = (priceOrigin - couponDiscount) * rebateRate
        BigDecimal shouldPayAmount = new BigDecimal(Float.toString(priceOrigin))
                .subtract(new BigDecimal(Float.toString(couponDiscount)))
                .multiply(new BigDecimal(Float.toString(rebateRate)));
        // At zero or below, nothing is charged to saver coins and the flag is reset. startPay then
        // sends "0" for saver coins.
        if (shouldPayAmount.compareTo(BigDecimal.ZERO) > 0) {
            // Saver coins count only when the feature is open and the box is checked.
            if (saverCoinChecked && saverCoinOpen) {  // 选择使用省钱币
                // 省钱币支付
                BigDecimal saverCoinAmount = UiUtils.scaleDecimal(saverCoinBalance, 2);
                // Continuing 72 to pay: a saver balance of 50 covers 50 and leaves 22 to pay,
                // while a balance of 100 covers all 72 and the total shows 0.
                if (shouldPayAmount.compareTo(saverCoinAmount) > 0) {   // 应支付金额 大于 省钱币 ---》 省钱币全部抵扣，剩余部分另行支付
                    savingCoinDiscountView.setText("- " + "¥" + UiUtils.scaleDown(saverCoinAmount, 2).toPlainString() + " ");
                    sumAmountView.setText("¥" + UiUtils.scaleDown(shouldPayAmount.subtract(saverCoinAmount), 2).toPlainString());
                } else {
                    savingCoinDiscountView.setText("- " + "¥" + UiUtils.scaleDown(shouldPayAmount, 2).toPlainString() + " ");  // 省钱币支付的金额
                    sumAmountView.setText("¥" + "0");
                }
            } else {
                savingCoinDiscountView.setText("- " + "¥" + "0.0" + " ");
                sumAmountView.setText("¥" + UiUtils.scaleDown(shouldPayAmount, 2).toPlainString());
            }
        } else {
            savingCoinDiscountView.setText("- " + "¥" + "0.0" + " ");
            sumAmountView.setText("¥" + "0");
            saverCoinChecked = false;
        }
    }

    /**
     * The pay center's coupon listener: CouponUseClickListener hands the chosen coupon to activity.
     */
    public static class CouponPickListener implements UserCouponAdapter.CouponAdapterListener {
        /**
         * The activity that receives coupon picks.
         */
        public final KWPayCenterActivity activity;

        public CouponPickListener(final KWPayCenterActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Handles the createPayment response for the activity that started it, using the activity's
     * payType and allowRepay fields.
     */
    public static class PaymentCallback implements ResultCallback {
        public final KWPayCenterActivity activity;

        public PaymentCallback(final KWPayCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data, String msg) {
            final KWPaymentInfo info = (KWPaymentInfo) data;
            // For coin, voucher and gold payments the server call itself completes the payment, so
            // success is posted at once without reading info.
            switch (this.activity.payType) {
                case 3:
                case 6:
                case 9: // 平台币、代币、金币支付
                    // 通知关闭页面
                    EventBus.getDefault().post(new PayResultEvent(9000, msg));
                    return;
            }

            // From here the server's pay_type, not the local payType, decides which external flow
            // opens.
            if (info == null) {
                UiUtils.showToast("支付信息为空");
                return;
            }
            if (UiUtils.isBlank(info.getPay_type())) {
                UiUtils.showToast("支付方式为空");
                return;
            }
            // Stored before branching, so a later failure or cancel event knows whether to keep
            // the screen open for another try.
            activity.allowRepay = info.isIs_allow_repay();
            switch (info.getPay_type()) {
                case "1":
                    if (UiUtils.isBlank(info.getAilpay_open_baseurl())) {
                        UiUtils.showToast("Alipay h5 link does not exist");
                        return;
                    }
                    // 直接唤起支付宝进行支付
                    if (UiUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                        // The Alipay web flow opens only when the Alipay app package is installed;
                        // otherwise only a toast is shown and no event is posted.
                        Intent intent = new Intent(activity, KWAlipayH5WebActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("url", info.getAilpay_open_baseurl());
                        intent.putExtras(extras);
                        activity.startActivity(intent);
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
                    Intent intent = new Intent(activity, KWWechatH5WebPayActivity.class);
                    // WeChat payment opens a web page with the pay URL and a referer URL, with no
                    // check for an installed app.
                    Bundle extras = new Bundle();
                    extras.putString("url", info.getWx_open_baseurl());
                    extras.putString("wx_refere_url", info.getWx_refere_url());
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    return;
                case "4":

                    if (!UiUtils.isBlank(info.getAilpay_app_orderStr())) {
                        if (UiUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                            // Pays through the Alipay SDK helper with the server's order string;
                            // results are expected to come back as PayResultEvent.
                            new AliPayHelper(activity).payAsync(info.getAilpay_app_orderStr());
                        } else {
                            UiUtils.showToast("未检测到支付宝，请安装后重试!");
                        }
                    } else {
                        UiUtils.showToast("Alipay order parameter does not exist");
                    }
                    return;
                default:
                    // Any other pay_type is treated as already paid and closes the flow with 9000.
                    EventBus.getDefault().post(new PayResultEvent(9000, msg));
                    return;
            }
        }

        @Override
        public void onError(int code, String error) {
            // Request errors are reported as 4000, so onPayEvent reports a failure and closes
            // unless allowRepay is already true.
            EventBus.getDefault().post(new PayResultEvent(4000, error));
        }
    }
}
