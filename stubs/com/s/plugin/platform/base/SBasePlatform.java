// Stand-in for the aggregator host's SBasePlatform: a plain host for one channel plug-in. It holds
// the state the plug-in reads (params, role, pay info, user, flags), takes the plug-in's results
// (do...Success / do...Failure ...), logs each through SLog and hands it to one HostListener.
// An example plays the host through: setHostListener, start, doLogin, setRoleInfo,
// onRoleLevelUpgrade, onRoleNameUpdate, doAccountSwitch, pay, queryAntiAddiction, doExit,
// pause, resume, destroy.
package com.s.plugin.platform.base;

import android.app.Activity;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class SBasePlatform {

    /**
     * Receives every result. Events and their data: "init_success" (null), "init_failure"
     * (SErrorPlatform), "login_verify" (Map uid/token), "login_failure" (SErrorPlatform),
     * "switch_logout" (null), "create_order" (Map of the create-order params), "pay_success"
     * (SPayOrder), "pay_failure" (SErrorPlatform), "anti_addiction" (Integer), "exit" (null).
     */
    public interface HostListener {
        void onResult(String event, Object data);
    }

    public static class AppInfo {
        /** The activity's orientation when start ran: Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
        public int direction;
    }

    public static class RoleInfo {
        public String roleId;
        public String roleName;
        public int roleLevel;
        public int roleVipLevel;
        public String zoneId;
        public String zoneName;
        public String partyName;
        public float balance;
        public boolean isNewRole;
    }

    public static class PayInfo {
        public String productId;
        public String productName;
        public String productDesc;
        /** In yuan. */
        public double productPrice;
        public String coinName;
        public int coinRate;
        public String zoneId;
        public String zoneName;
        public String roleId;
        public String roleName;
        public int roleLevel;
        public int roleVipLevel;
        public String partyName;
        public float balance;
        public String extendInfo;
    }

    public static class User {
        public String platformUserId;
        public String token;
    }

    protected boolean isDidCallInitSDK;
    protected boolean isInitSucceed;
    /** A login was asked for and has not been answered yet. */
    protected boolean isDidCallLogin;
    protected JSONObject jsonSDKParams = new JSONObject();
    protected RoleInfo roleInfo = new RoleInfo();
    protected PayInfo payInfo = new PayInfo();
    protected User user = new User();

    private JSONObject platformSDKParams = new JSONObject();
    private final AppInfo appInfo = new AppInfo();
    private Activity activity;
    private HostListener listener;
    private SPayOrder currentOrder;

    // ---- what the plug-in provides ----

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder order);

    protected abstract void doPlatformAntiAddiction();

    // ---- public entries: the example plays the host through these ----

    public void setHostListener(HostListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the activity, reads the platform params from the assets file and takes sdkParams as
     * jsonSDKParams (null: the assets file's "sdk" object), then calls initSDK.
     */
    public void start(Activity activity, JSONObject sdkParams) {
        this.activity = activity;
        platformSDKParams = SDataCenter.getInstance().getPlatformSDKParams(activity);
        jsonSDKParams = sdkParams != null ? sdkParams : SDataCenter.getInstance().getSDKParams(activity);
        appInfo.direction = activity.getResources().getConfiguration().orientation;
        SLog.i("start " + getPlatformSDKVersion() + " params " + platformSDKParams + " sdk " + jsonSDKParams);
        initSDK();
    }

    public void doLogin() {
        SLog.i("doLogin");
    }

    /**
     * Keys: roleId, roleName, roleLevel, roleVipLevel, zoneId, zoneName, partyName, balance,
     * isNewRole ("1" or "true").
     */
    public void setRoleInfo(Map<String, String> params) {
        SLog.i("setRoleInfo " + params);
        RoleInfo role = new RoleInfo();
        role.roleId = params.get("roleId");
        role.roleName = params.get("roleName");
        role.roleLevel = toInt(params.get("roleLevel"));
        role.roleVipLevel = toInt(params.get("roleVipLevel"));
        role.zoneId = params.get("zoneId");
        role.zoneName = params.get("zoneName");
        role.partyName = params.get("partyName");
        role.balance = (float) toDouble(params.get("balance"));
        String isNew = params.get("isNewRole");
        role.isNewRole = "1".equals(isNew) || "true".equalsIgnoreCase(isNew);
        roleInfo = role;
    }

    public void onRoleLevelUpgrade(int roleLevel) {
        SLog.i("onRoleLevelUpgrade " + roleLevel);
        roleInfo.roleLevel = roleLevel;
    }

    public void onRoleNameUpdate(String roleName) {
        SLog.i("onRoleNameUpdate " + roleName);
        roleInfo.roleName = roleName;
    }

    public void doAccountSwitch() {
        SLog.i("doAccountSwitch");
    }

    /**
     * Keys: productId, productName, productDesc, productPrice (yuan), coinName, coinRate,
     * extendInfo; the role fields come from the current role. Builds the create-order params
     * (reported as "create_order"), then an SPayOrder with a new order id and an "order_token" in
     * jsonSDK, and hands it to doPay.
     */
    public void pay(Map<String, String> params) {
        SLog.i("pay " + params);
        PayInfo info = new PayInfo();
        info.productId = params.get("productId");
        info.productName = params.get("productName");
        info.productDesc = params.get("productDesc");
        info.productPrice = toDouble(params.get("productPrice"));
        info.coinName = params.get("coinName");
        info.coinRate = toInt(params.get("coinRate"));
        info.extendInfo = params.get("extendInfo");
        info.zoneId = roleInfo.zoneId;
        info.zoneName = roleInfo.zoneName;
        info.roleId = roleInfo.roleId;
        info.roleName = roleInfo.roleName;
        info.roleLevel = roleInfo.roleLevel;
        info.roleVipLevel = roleInfo.roleVipLevel;
        info.partyName = roleInfo.partyName;
        info.balance = roleInfo.balance;
        payInfo = info;

        report("create_order", getCreatePayOrderParams());
        JSONObject jsonSDK = new JSONObject();
        try {
            jsonSDK.put("order_token", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        currentOrder = new SPayOrder("S" + System.currentTimeMillis(), jsonSDK);
        SLog.i("doPay " + currentOrder);
        doPay(currentOrder);
    }

    public void queryAntiAddiction() {
        SLog.i("queryAntiAddiction");
        doPlatformAntiAddiction();
    }

    public void doExit() {
        SLog.i("doExit");
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void destroy() {
        onDestroy();
    }

    // ---- what the plug-in reads and overrides ----

    public Activity getActivity() {
        return activity;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public JSONObject getPlatformSDKParams() {
        return platformSDKParams;
    }

    protected Map<String, String> getCreatePayOrderParams() {
        Map<String, String> params = new HashMap<>();
        params.put("productId", payInfo.productId);
        params.put("productName", payInfo.productName);
        params.put("productPrice", String.valueOf(payInfo.productPrice));
        params.put("roleId", payInfo.roleId);
        params.put("zoneId", payInfo.zoneId);
        return params;
    }

    protected void onPause() {
        SLog.i("onPause");
    }

    protected void onResume() {
        SLog.i("onResume");
    }

    protected void onDestroy() {
        SLog.i("onDestroy");
    }

    // ---- results from the plug-in ----

    /** Also resumes a login that was asked for before init succeeded (once, on the first success). */
    protected void doInitSDKSuccess() {
        boolean wasSucceeded = isInitSucceed;
        isInitSucceed = true;
        report("init_success", null);
        if (!wasSucceeded && isDidCallLogin) {
            SLog.i("resuming the login asked for before init");
            doLogin();
        }
    }

    protected void doInitSDKFailure(SErrorPlatform error) {
        isInitSucceed = false;
        report("init_failure", error);
    }

    protected void doLoginVerify(Map<String, String> params) {
        isDidCallLogin = false;
        user.platformUserId = params.get("uid");
        user.token = params.get("token");
        report("login_verify", params);
    }

    protected void doLoginFailure(SErrorPlatform error) {
        isDidCallLogin = false;
        report("login_failure", error);
    }

    protected void doAccountSwitchLogoutSuccess() {
        user = new User();
        report("switch_logout", null);
    }

    protected void doPaySuccess() {
        report("pay_success", currentOrder);
    }

    protected void doPayFailure(SErrorPlatform error) {
        report("pay_failure", error);
    }

    protected void doAntiAddictionQuerySuccess(int type) {
        report("anti_addiction", type);
    }

    protected void doGameExit() {
        report("exit", null);
    }

    private void report(String event, Object data) {
        SLog.i(event + " " + data);
        if (listener != null) {
            listener.onResult(event, data);
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
