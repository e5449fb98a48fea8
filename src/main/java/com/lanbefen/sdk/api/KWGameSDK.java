/*
 * Acts as the single entry point the game calls to set up, log in, log out, report roles and pay.
 * initSDK must run first: it stores the activity and keys in the shared KWDataCenter, restores the
 * stored guid, registers this object with EventBus and asks the server to initialize the app.
 * login only stores the listener and opens a page; the outcome comes back later as a
 * LoginResultEvent that onLoginResult relays to that listener, and on success it starts the
 * floating icon, heartbeat and shake service. logout and onDestory undo those three through
 * releaseSession. uploadRoleInfo and pay send form maps that begin with the session's tokens.
 */
package com.lanbefen.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.lanbefen.sdk.common.FloatViewManager;
import com.lanbefen.sdk.common.GuidStore;
import com.lanbefen.sdk.common.HeartbeatManager;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.ActivityHolder;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.controller.PayOrderCallback;
import com.lanbefen.sdk.event.LoginResultEvent;
import com.lanbefen.sdk.listener.KWInitListener;
import com.lanbefen.sdk.listener.KWLoginListener;
import com.lanbefen.sdk.listener.KWPayListener;
import com.lanbefen.sdk.listener.KWRegisterListener;
import com.lanbefen.sdk.model.KWOrderInfo;
import com.lanbefen.sdk.model.KWRoleInfo;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.NoticeResultCallback;
import com.lanbefen.sdk.network.OperationResultCallback;
import com.lanbefen.sdk.network.PayInfoCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.service.KWShakeDetectionService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * The game's entry to the SDK: init, login, logout, role reports and payment. The screens report
 * their login results as LoginResultEvent, which reach the game's KWLoginListener here.
 */
public class KWGameSDK {
    /**
     * Null until initSDK runs. login, pay and the success branch of onLoginResult use it directly;
     * releaseSession checks it for null before stopping the service.
     */
    public Activity activity;

    /**
     * The JVM creates the instance on first access to this holder class, once and without explicit
     * locking.
     */
    public static class InstanceHolder {
        public static final KWGameSDK instance = new KWGameSDK();
    }

    public static KWGameSDK getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The listener must not be null, because both branches of the init callback call it
     * unconditionally.
     */
    public void initSDK(Activity activity, String appKey, String secretKey, int direction, final KWInitListener listener) {
        this.activity = activity;
        final KWDataCenter dataCenter = KWDataCenter.getInstance();
        dataCenter.context = activity;
        dataCenter.appKey = appKey;
        dataCenter.secretKey = secretKey;
        dataCenter.agentId = dataCenter.getAgentID(activity);
        // A missing stored guid is kept as "" so the data center never holds null.
        String guid = GuidStore.getInstance(activity).readGuidFromStorage();
        dataCenter.setGuid(guid == null ? "" : guid);
        // EventBus throws if the same subscriber registers twice, so a repeated initSDK call is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        // The init request carries an empty form map; NoticeResultCallback turns the reply into
        // one of the two calls below.
        apiClient.api.initApp(new HashMap<>()).enqueue(new NoticeResultCallback(apiClient, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                // Set before the listener runs, so code in onInitSuccess already sees the SDK as
                // initialized.
                dataCenter.initialized = true;
                listener.onInitSuccess(message);
            }

            @Override
            public void onError(int code, String message) {
                listener.onInitFail(code, message);
            }
        }));
    }

    /**
     * Only stores the listener in the shared data center; nothing in this class calls it.
     */
    public void setRegisterLister(KWRegisterListener listener) {
        KWDataCenter.getInstance().registerListener = listener;
    }

    /**
     * A stored user logs in again by qtoken on the loading page; otherwise the login page opens.
     */
    public void login(KWLoginListener listener) {
        // A later login call replaces the earlier listener, and onLoginResult reads whichever is
        // stored when the event arrives.
        KWDataCenter.getInstance().loginListener = listener;
        LoginController controller = new LoginController(activity);
        // With a stored user, the loading page re-logs in without asking; with none, the user must
        // enter credentials.
        if (UserStore.InstanceHolder.instance.getUser() != null) {
            controller.openLoadingPage(true, false);
        } else {
            controller.openLoginPage();
        }
    }

    /**
     * MAIN delivery lets the screens post from any thread, while the code below touches views and
     * starts a service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginResultEvent event) {
        KWLoginListener listener = KWDataCenter.getInstance().loginListener;
        // If login was never called, the event is dropped.
        if (listener == null) {
            return;
        }
        // Only codes 0, 1 and 5 do anything; any other code, such as 2, is ignored.
        switch (event.code) {
            case 0:
                listener.onLoginSuccess(event.message, event.loginInfo);
                // The game is told first; then the icon, heartbeat and shake service start, and
                // releaseSession stops them again.
                FloatViewManager.InstanceHolder.instance.showFloatView();
                HeartbeatManager.getInstance().startHeartbeat();
                activity.startService(new Intent(activity, KWShakeDetectionService.class));
                break;
            case 1:
                listener.onLoginFail(event.errorCode, event.message);
                break;
            case 5:
                listener.onLoginSwitch();
                break;
        }
    }

    public void logout() {
        // The user and sub-user are cleared before the listener runs, so onLoginLogout sees a
        // logged-out state.
        UserStore.InstanceHolder.instance.setUser(null);
        UserStore.InstanceHolder.instance.setSubUser(null);
        releaseSession();
        KWLoginListener listener = KWDataCenter.getInstance().loginListener;
        if (listener != null) {
            listener.onLoginLogout();
        }
    }

    public void uploadRoleInfo(KWRoleInfo role) {
        // The map starts with utoken and subuid; each role value goes through put, so a null zone
        // name is sent as "".
        HashMap<String, String> params = sessionParams();
        put(params, "role_id", role.getRole_id());
        put(params, "role_name", role.getRole_name());
        put(params, "role_level", role.getRole_level());
        put(params, "role_vip_level", role.getRole_vip_level());
        put(params, "zone_id", role.getZone_id());
        put(params, "zone_name", role.getZone_name());
        put(params, "party_name", role.getParty_name());
        put(params, "balance", role.getBalance());
        put(params, "report_type", role.getReportType().getValue());
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        // The outcome is only logged; the game gets no callback for a role report.
        apiClient.api.submitRole(params).enqueue(new OperationResultCallback(apiClient, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                Logger.logError("角色上报成功: " + message);
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError("角色上报失败: code = " + code + " message = " + message);
            }
        }));
    }

    public void pay(KWOrderInfo order, KWPayListener listener) {
        // This replaces any earlier pay listener in the shared data center.
        KWDataCenter.getInstance().payListener = listener;
        HashMap<String, String> params = sessionParams();
        put(params, "order_id", order.getOrder_id());
        put(params, "order_token", order.getOrder_token());
        put(params, "product_id", order.getProduct_id());
        put(params, "product_name", order.getProduct_name());
        put(params, "product_desc", order.getProduct_desc());
        put(params, "product_price", order.getProduct_price());
        put(params, "currency_name", order.getCurrency_name());
        put(params, "currency_rate", order.getCurrency_rate());
        put(params, "zone_id", order.getZone_id());
        put(params, "zone_name", order.getZone_name());
        put(params, "role_id", order.getRole_id());
        put(params, "role_name", order.getRole_name());
        put(params, "role_level", order.getRole_level());
        put(params, "role_vip_level", order.getRole_vip_level());
        put(params, "party_name", order.getParty_name());
        put(params, "balance", order.getBalance());
        put(params, "extend_info", order.getExtend_info());
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        // PayOrderCallback receives the order and a holder of the game activity.
        apiClient.api.getPayData(params).enqueue(new PayInfoCallback(apiClient, new PayOrderCallback(new ActivityHolder(activity), order)));
    }

    public void onPause() {
        // The floating icon belongs to the game's window, so it pauses with it.
    }

    public void onResume() {
        // Nothing to restore: the session, heartbeat and icon keep running while the game lives.
    }

    /**
     * Ends the session without clearing the stored user, and stops the events. After this,
     * LoginResultEvent no longer reaches this object until initSDK registers it again.
     */
    public void onDestory() {
        releaseSession();
        EventBus.getDefault().unregister(this);
    }

    private void releaseSession() {
        // The icon, heartbeat and shake service are stopped in that order. The stopService call is
        // skipped while no activity is set.
        FloatViewManager.InstanceHolder.instance.removeFloatView();
        HeartbeatManager.getInstance().stopHeartbeat();
        if (activity != null) {
            activity.stopService(new Intent(activity, KWShakeDetectionService.class));
        }
    }

    private HashMap<String, String> sessionParams() {
        // Both keys are always present: "" when no user or no sub-user is stored.
        HashMap<String, String> params = new HashMap<>();
        KWUser user = UserStore.InstanceHolder.instance.getUser();
        put(params, "utoken", user == null ? null : user.getUtoken());
        put(params, "subuid", UserStore.InstanceHolder.instance.getSubUser() == null ? null : UserStore.InstanceHolder.instance.getSubUser().getSubuid());
        return params;
    }

    /**
     * Retrofit refuses null form values, so a missing one is sent empty.
     */
    private static void put(HashMap<String, String> params, String key, Object value) {
        // Numbers become text through String.valueOf, so a role level of 12 is sent as "12".
        params.put(key, value == null ? "" : String.valueOf(value));
    }
}
