/*
 * Adapts the SBasePlatform lifecycle to the KWGameSDK channel SDK and mirrors each step to three
 * trackers: GravityEngineSDK, AppLog with GameReportHelper, and UMConfigure with MobclickAgent.
 * initSDK must run first, because it reads the keys into fields, creates gravityEngineSDKInstance
 * and resolves the sub-channel; the KW init callback then runs initYinLiSDK, which uses those
 * fields. Login, role reports and payment each turn base-class state (roleInfo, payInfo, user)
 * into KW model objects and pass KW callbacks back to the base class's do*Success and do*Failure
 * hooks. Each pay outcome is also reported as a purchase event, with the price worked out
 * separately in yuan and in fen.
 */
package com.s.plugin.platform;

import android.text.TextUtils;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.listener.KWInitListener;
import com.lanbefen.sdk.listener.KWLoginListener;
import com.lanbefen.sdk.listener.KWPayListener;
import com.lanbefen.sdk.listener.KWRegisterListener;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWOrderInfo;
import com.lanbefen.sdk.model.KWRoleInfo;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SPlatform 渠道SDK Wrapper类。封装接入SDK的接口。
 */
public final class SPlatformWrapper extends SBasePlatform {
    /**
     * Returned by getPlatformKey; it stays null until initSDK fills it, with "coolplayml" as the
     * default.
     */
    private String channelKey;
    private String appKey;
    private String secretKey;
    private String umeng_appkey;
    private String toutiao_appid;
    /**
     * Used twice: as the GEConfig token and again as the first argument of
     * GravityEngineSDK.initialize.
     */
    private String accesss_token;
    /**
     * Only the exact string "1" selects GEConfig DEBUG mode; any other value, including the
     * default "0", selects NORMAL.
     */
    private String isdebug;
    /**
     * Sub-channel read from the APK by HumeSDK and normalized so it is never null; it is passed to
     * GravityEngineSDK.initialize.
     */
    private String sonChannel;
    /**
     * Assigned only in initSDK, so the register callback, initYinLiSDK and payEventForYinLi all
     * depend on initSDK having run first.
     */
    GravityEngineSDK gravityEngineSDKInstance;

    /**
     * 渠道数据请务必正确设置。渠道包的渠道码与对应值
     *
     * @return 返回渠道唯一标记
     */
    @Override
    public String getPlatformKey() {
        return channelKey;
    }

    /**
     * 渠道SDK初始化方法，初始化成功或失败需要调用SBasePlatform提供的回调方法。
     */
    @Override
    protected void initSDK() {
        // The early return happens while an init runs and after it succeeded. A failure clears
        // isDidCallInitSDK, so every step below runs again, including GravityEngineSDK.setupAndStart.
        if (isDidCallInitSDK) {
            return;
        }
        // Set before any asynchronous work starts, so a second call made while KW init is still
        // pending returns early.
        isDidCallInitSDK = true;
        // These four keys come from getPlatformSDKParams(), and missing keys become empty strings
        // that are passed on as they are.
        appKey = getPlatformSDKParams().optString("app_key", "");
        secretKey = getPlatformSDKParams().optString("secret_key", "");
        toutiao_appid = getPlatformSDKParams().optString("toutiao_appid", "");
        umeng_appkey = getPlatformSDKParams().optString("umeng_appkey", "");
        // Unlike the lines above, these three keys are read from the jsonSDKParams field.
        channelKey = jsonSDKParams.optString("channelKey", "coolplayml");
        accesss_token = jsonSDKParams.optString("accesss_token", "");
        isdebug = jsonSDKParams.optString("is_debug", "0");
        GEConfig gravityConfig = GEConfig.getInstance(getActivity(), accesss_token);
        if(isdebug.equals("1")){
        gravityConfig.setMode(GEConfig.ModeEnum.DEBUG);
        }else{
            gravityConfig.setMode(GEConfig.ModeEnum.NORMAL);
        }
        // The instance returned here is kept in a field so that later callbacks can track events
        // on it.
        gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(gravityConfig);

        // 配置自动追踪默认事件
        List<GravityEngineSDK.AutoTrackEventType> autoTrackEvents = new ArrayList<>();
        autoTrackEvents.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEvents.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        autoTrackEvents.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        autoTrackEvents.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        autoTrackEvents.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
        gravityEngineSDKInstance.enableAutoTrack(autoTrackEvents);

        // HumeSDK may return null or an empty string; both are stored as "".
        sonChannel = HumeSDK.getChannel(getActivity());
        if (sonChannel == null || sonChannel.isEmpty()) {
            sonChannel = "";
        }
        Log.d("111111", "channel=" + sonChannel);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("channel", sonChannel);
            // Stores the channel as JSON text, for example {"channel":"abc"}, or {"channel":""}
            // when none was found.
            SDataCenter.getInstance().sonChannel = jsonParam.toString(); // 相当于从后台获取到的子渠道ID
        } catch (JSONException e) {
            // Fallback taken if building the JSON fails, so SDataCenter always receives a JSON
            // string with a channel field.
            SDataCenter.getInstance().sonChannel = "{\"channel\":\"\"}";// 相当于从后台获取到的子渠道ID
        }
        // The KW init result arrives through the listener. Both branches call initYinLiSDK, so
        // GravityEngineSDK.initialize runs whether KW init succeeds or fails.
        KWGameSDK.getInstance().initSDK(this.getActivity(), appKey, secretKey, getAppInfo().direction, new KWInitListener() {
            @Override
            public void onInitSuccess(String message) {
                // Tells the base class that init succeeded.
                doInitSDKSuccess();
                initYinLiSDK();
            }

            @Override
            public void onInitFail(int code, String message) {
                // The flag is cleared before the failure is reported, so a later initSDK or
                // doLogin call can start init again.
                isDidCallInitSDK = false;
                doInitSDKFailure(SErrorPlatform.getInitFailure(message));
                initYinLiSDK();
            }
        });
        //字节初始化
        InitConfig appLogConfig = new InitConfig(toutiao_appid, "cooplayml");
        appLogConfig.setUriConfig(0);
        appLogConfig.setImeiEnable(false);
        appLogConfig.setAutoTrackEnabled(true);
        appLogConfig.setLogEnable(false);
        // This is a static AppLog setting, so it is applied before AppLog.init on the line below.
        AppLog.setEncryptAndCompress(true);
        appLogConfig.setEnablePlay(true);
        appLogConfig.setAbEnable(true);
        appLogConfig.setAutoStart(true);
        // BDConvert is attached to AppLog.getInstance() before AppLog.init is called with the
        // finished config.
        BDConvert.getInstance().init(this.getActivity(), AppLog.getInstance());
        AppLog.init(this.getActivity(), appLogConfig);

        //友盟初始化
        UMConfigure.init(getActivity(), umeng_appkey, "cooplayml", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //注册监听
        KWGameSDK.getInstance().setRegisterLister(new KWRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                GameReportHelper.onEventRegister("cooplayml", true);
                SLog.e("kx注册账号成功");
                gravityEngineSDKInstance.trackRegisterEvent();
            }

            @Override
            public void onRegisterFail(int errorCode, String error) {
                GameReportHelper.onEventRegister("cooplayml", false);
                SLog.e("kx注册账号失败");
            }
        });
    }
/**
 * Runs from both KW init callbacks: it picks a device id, hands it to OaidHelper, then initializes
 * GravityEngineSDK with the token, that id and sonChannel. Both initialize callbacks only log.
 */
private void initYinLiSDK() {
    // 获取设备标识
    String finalDeviceId = getDeviceIdentifier();

    SLog.e("Final device identifier: " + finalDeviceId);

    // 设置OaidHelper
    OaidHelper.setOaid(getActivity(), finalDeviceId);

    // 调用initialize
    gravityEngineSDKInstance.initialize(accesss_token, finalDeviceId, "", sonChannel, new InitializeCallback() {
        @Override
        public void onFailed(String errorMsg, JSONObject eventJson) {
            SLog.e("initialize failed " + errorMsg);
        }

        @Override
        public void onSuccess(JSONObject properties, JSONObject defaultProperties) {
            SLog.e("initialize success");
        }
    }, false);
}
    /**
     * Tries OAID first, then WidevineID, then Guid. TextUtils.isEmpty treats null and "" the same
     * way, so an empty value falls through to the next source. The Guid is returned even if it is
     * empty.
     */
    private String getDeviceIdentifier() {
        // 尝试获取OAID
        String deviceId = KWDataCenter.getInstance().getOaid();

        // 如果OAID为空，尝试获取WidevineID
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = KWDataCenter.getInstance().getWidevineID();
            SLog.e("Using WidevineID as fallback: " + deviceId);

            // 如果WidevineID也为空，使用默认的Guid
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = KWDataCenter.getInstance().getGuid();
                SLog.e("Using Guid as fallback: " + deviceId);
            }
        } else {
            SLog.e("Using OAID: " + deviceId);
        }

        return deviceId;
    }

    /**
     * 设置登陆参数和登陆请求接口。
     */
    @Override
    public void doLogin() {
        // Runs the base login handling before the isDidCallLogin flag is set.
        super.doLogin();
        isDidCallLogin = true;
        // Before init succeeds, this only starts init, unless one is running, and returns without
        // opening the KW login.
        // isDidCallLogin is already set by then.
        if (!isInitSucceed) {
            initSDK();
            return;
        }
        KWGameSDK.getInstance().login(new KWLoginListener() {
            @Override
            public void onLoginSuccess(String message, KWLoginInfo loginInfo) {
                // The KW uid and token go to the base class's doLoginVerify; the trackers are told
                // about the login afterwards.
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("uid", loginInfo.getUid());
                loginParams.put("token", loginInfo.getToken());
                doLoginVerify(loginParams);
                GameReportHelper.onEventLogin("lanbefen_login", true);
                MobclickAgent.onProfileSignIn(loginInfo.getUid());
            }

            @Override
            public void onLoginFail(int code, String msg) {
                // Failure and cancel both report a failed login to GameReportHelper, each with its
                // own SErrorPlatform error.
                doLoginFailure(SErrorPlatform.getLoginFailure());
                GameReportHelper.onEventLogin("lanbefen_login", false);
            }

            @Override
            public void onLoginCancel() {
                doLoginFailure(SErrorPlatform.getLoginCancel());
                GameReportHelper.onEventLogin("lanbefen_login", false);
            }

            @Override
            public void onLoginLogout() {
                // Logout and account switch are handled the same way: sign off MobclickAgent, tell
                // the base class, then call doLogin again to reopen the KW login.
                MobclickAgent.onProfileSignOff();
                doAccountSwitchLogoutSuccess();
                doLogin();
            }

            @Override
            public void onLoginSwitch() {
                MobclickAgent.onProfileSignOff();
                doAccountSwitchLogoutSuccess();
                doLogin();
            }
        });
    }

    /**
     * 上报角色信息，新角色按创建上报，否则按登录上报
     *
     * @param params 已封装的角色信息
     */
    @Override
    public void setRoleInfo(Map<String, String> params) {
        // The base call runs first, so roleInfo holds the new values by the time reportRoleInfo
        // reads them.
        super.setRoleInfo(params);
        // A new role is reported to KW as CREATE and also sent to GameReportHelper as a role
        // creation; any other role is reported as LOGIN.
        if (roleInfo.isNewRole) {
            reportRoleInfo(KWRoleInfo.ReportType.CREATE);
            GameReportHelper.onEventCreateGameRole(roleInfo.roleId);
        } else {
            reportRoleInfo(KWRoleInfo.ReportType.LOGIN);
        }
    }

    /**
     * 角色等级升级时上报角色信息
     *
     * @param roleLevel 角色等级
     */
    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        // The base call runs before reportRoleInfo reads roleInfo, in the same order as
        // setRoleInfo.
        super.onRoleLevelUpgrade(roleLevel);
        reportRoleInfo(KWRoleInfo.ReportType.LEVEL_UP);
        GameReportHelper.onEventUpdateLevel(roleLevel);
        // The quest event fires only when the new level is exactly 4.
        if (roleLevel == 4) {
            GameReportHelper.onEventQuest("1", "1", "新手引导" , 1, true , "");
        }
    }

    /**
     * 角色名变化时上报角色信息
     *
     * @param roleName 角色名
     */
    @Override
    public void onRoleNameUpdate(String roleName) {
        super.onRoleNameUpdate(roleName);
        reportRoleInfo(KWRoleInfo.ReportType.NAME_CHANGE);
    }

    /**
     * Copies the current roleInfo into a KWRoleInfo tagged with the given report type and uploads
     * it. Concatenating partyName with "" turns a null into the text "null".
     */
    private void reportRoleInfo(KWRoleInfo.ReportType reportType) {
        KWRoleInfo role = new KWRoleInfo();
        role.setRole_id(roleInfo.roleId);                        // 角色ID
        role.setRole_name(roleInfo.roleName);                      // 角色名称
        role.setRole_level(roleInfo.roleLevel);                      // 角色等级
        role.setRole_vip_level(roleInfo.roleVipLevel);                    // 角色VIP等级(没有请填0)
        role.setZone_id(roleInfo.zoneId);                        // 区服ID
        role.setZone_name(roleInfo.zoneName);                      // 区服名称
        role.setParty_name(roleInfo.partyName + "");            // 帮派名称（没有请填空）
        role.setBalance(roleInfo.balance);                          // 角色游戏币余额
        role.setReportType(reportType);
        KWGameSDK.getInstance().uploadRoleInfo(role);
    }

    /**
     * 切换账号时登出渠道账号
     */
    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // Logs out of the KW account after the base class has handled the switch.
        KWGameSDK.getInstance().logout();
    }

    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        // Adds the channel user id as "puid" to the parameters prepared by the base class.
        Map<String, String> params = super.getCreatePayOrderParams();
        //封装参数，渠道包需要，可调用user.platformUserId，获取渠道uid
        params.put("puid", user.platformUserId);
        return params;
    }

    @Override
    protected void doPay(SPayOrder order) {
        // Builds the KW order from the server order id and payInfo. String fields joined with ""
        // become the text "null" when they are null.
        KWOrderInfo pay = new KWOrderInfo();
        pay.setOrder_id(order.orderId);                 // 订单ID
        pay.setProduct_id(payInfo.productId);       // 商品ID
        pay.setProduct_name(payInfo.productName + "");           // 商品名称
        pay.setProduct_desc(payInfo.productDesc + "");           // 商品描述(没有请填充空串)
        // Price in fen, rounded to the nearest fen: a productPrice of 19.9 becomes 1990.
        pay.setProduct_price((int) Math.round(payInfo.productPrice * 100));         // 商品价格(单位为分)
        pay.setCurrency_name(payInfo.coinName);                  // 游戏币名称
        pay.setCurrency_rate(payInfo.coinRate); // 兑换比例
        pay.setZone_id(payInfo.zoneId);                // 区服ID
        pay.setZone_name(payInfo.zoneName);              // 区服名称
        pay.setRole_id(payInfo.roleId);                // 角色ID
        pay.setRole_name(payInfo.roleName);            // 角色名称
        pay.setRole_level(payInfo.roleLevel);              // 角色等级(没有请填0)
        pay.setRole_vip_level(payInfo.roleVipLevel);              // 角色VIP等级(没有请填0)
        pay.setParty_name(payInfo.partyName + "");              // 帮派名称（没有请填空）
        pay.setBalance(payInfo.balance);                    // 角色游戏币余额
        pay.setExtend_info(payInfo.extendInfo);                // 自定义参数(没有请填空)

        try {
            // If jsonSDK has no order_token, or reading it throws anything else, the error is
            // logged and the payment still goes ahead without a token.
            pay.setOrder_token(order.jsonSDK.getString("order_token")); // 渠道订单号
        } catch (Exception e) {
            SLog.e("get sign 错误");
        }
        // Only a successful payment reaches GravityEngineSDK, using the order id that KW returns;
        // every outcome reaches GameReportHelper.
        KWGameSDK.getInstance().pay(pay, new KWPayListener() {
            @Override
            public void onPaySuccess(int code, String message, String orderID) {
                doPaySuccess();
                payEventForDouyin(true);
                payEventForYinLi(orderID);
            }

            @Override
            public void onPayFailed(int code, String message, String orderID) {
                // Failure and cancel both report an unsuccessful purchase to GameReportHelper,
                // each with its own SErrorPlatform error.
                doPayFailure(SErrorPlatform.getPayFailure());
                payEventForDouyin(false);
            }

            @Override
            public void onPayCancel() {
                doPayFailure(SErrorPlatform.getPayCancel());
                payEventForDouyin(false);
            }
        });
    }

    @Override
    public void doExit() {
        // Base exit handling runs first, then doGameExit.
        super.doExit();
        doGameExit();
    }

    /**
     * 不调用渠道实名认证，直接回调防沉迷查询成功
     */
    @Override
    protected void doPlatformAntiAddiction() {
        // No KW real-name call is made; the base class is told at once that the query succeeded,
        // with the value 2.
        doAntiAddictionQuerySuccess(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook runs the base handling first, then forwards the event to KWGameSDK.
        KWGameSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KWGameSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KWGameSDK.getInstance().onDestory();
    }

    private void payEventForDouyin(boolean paySuccess) {
        // The price is in whole yuan and truncated, not rounded: 19.9 becomes 19.
        int productPrice = (int)payInfo.productPrice;

        // 获取折扣相关参数
        String isDiscount = jsonSDKParams.optString("is_discount", "0");
        String discountValue = jsonSDKParams.optString("discount_value", "0");

        Log.d("payEventForDouyin", "isDiscount = " + isDiscount + " discountValue = " + discountValue);

        // The discount applies only when is_discount is exactly "1" and discount_value parses to a
        // number in (0, 1]. Otherwise the truncated price is kept, and a bad value is logged.
        if (isDiscount.equals("1")) {
            try {
                BigDecimal discount = new BigDecimal(discountValue);

                // 验证折扣有效性（0 < discount <= 1）
                if (discount.compareTo(BigDecimal.ZERO) > 0 &&
                        discount.compareTo(BigDecimal.ONE) <= 0) {
                    // 计算折扣后价格
                    productPrice = new BigDecimal(payInfo.productPrice)
                            .multiply(discount)
                            .setScale(0, RoundingMode.HALF_UP) // 四舍五入到整数
                            .intValue();
                } else {
                    Log.e("discount", "Invalid discount value: " + discount);
                }
            } catch (NumberFormatException e) {
                Log.e("discount", "Failed to parse discountValue: " + discountValue, e);
            }
        }

        Log.d("payEventForDouyin", "Calculated price = " + productPrice);
        GameReportHelper.onEventPurchase(payInfo.productName, payInfo.productDesc, payInfo.productId, 1, "default", "¥", paySuccess, productPrice);
    }

    private void payEventForYinLi(String orderId) {
        // The price is in fen, rounded to the nearest fen: 19.9 becomes 1990. The same discount
        // rules apply as in payEventForDouyin.
        int productPrice = (int) Math.round(payInfo.productPrice * 100);

        // 获取折扣相关参数
        String isDiscount = jsonSDKParams.optString("is_discount", "0");
        String discountValue = jsonSDKParams.optString("discount_value", "0");

        SLog.e("isDiscount = " + isDiscount + " discountValue = " + discountValue);

        if (isDiscount.equals("1")) {
            try {
                BigDecimal discount = new BigDecimal(discountValue);

                // 验证折扣有效性 (0 < discount <= 1)
                if (discount.compareTo(BigDecimal.ZERO) > 0 &&
                        discount.compareTo(BigDecimal.ONE) <= 0) {
                    // 计算折扣后价格（原价×折扣率）
                    productPrice = new BigDecimal(payInfo.productPrice * 100)
                            .multiply(discount)
                            .setScale(0, RoundingMode.HALF_UP) // 四舍五入到整数
                            .intValue();
                } else {
                    SLog.e("Invalid discount value: " + discount);
                }
            } catch (NumberFormatException e) {
                SLog.e("Failed to parse discountValue: " + discountValue);
            }
        }

        SLog.e("Calculated price = " + productPrice);

        // Tracks the amount in fen, in CNY, under the order id that KW returned.
        gravityEngineSDKInstance.trackPayEvent(productPrice, "CNY", orderId, payInfo.productName, "酷玩支付");
    }

    @Override
    public String getPlatformSDKVersion() {
        // A fixed version string, returned as is.
        return "1.31";
    }
}
