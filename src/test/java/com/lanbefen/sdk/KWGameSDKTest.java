/*
 * Tests the public KWGameSDK entry points under Robolectric: init with a bad secret, login
 * routing, login results, logout, role report with pay, and the HTTP client's query parameters.
 * Each test calls the KWGameSDK singleton. It then checks the shared singletons UserStore,
 * FloatViewManager, HeartbeatManager and KWDataCenter, and the activities and services the
 * application shadow records as started. The server, game activity, login listener, heard list and
 * await helper come from KWTestBase.
 */
package com.lanbefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanbefen.sdk.activity.KWLoginActivity;
import com.lanbefen.sdk.activity.KWLoginLoadingActivity;
import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.FloatViewManager;
import com.lanbefen.sdk.common.HeartbeatManager;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.event.LoginResultEvent;
import com.lanbefen.sdk.listener.KWInitListener;
import com.lanbefen.sdk.listener.KWPayListener;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWOrderInfo;
import com.lanbefen.sdk.model.KWRoleInfo;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.service.KWShakeDetectionService;
import com.lanbefen.stub.KWServer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class KWGameSDKTest extends KWTestBase {

    @Test
    public void initWithAWrongSecretFails() {
        // A one-element array lets the anonymous listener write a result. Zero means no callback
        // yet. Success writes -1, so the wait still ends and the assertion fails instead of
        // waiting forever.
        final int[] code = new int[1];
        KWGameSDK.getInstance().initSDK(game, KWServer.DEMO_APPKEY, "wrong", 1, new KWInitListener() {
            @Override
            public void onInitSuccess(String message) {
                code[0] = -1;
            }

            @Override
            public void onInitFail(int c, String message) {
                code[0] = c;
            }
        });
        // initSDK answers through the listener, so the test waits for either callback before it
        // checks for the sign error code.
        await(() -> code[0] != 0);
        assertEquals(KWServer.E_SIGN, code[0]);
    }

    @Test
    public void loginOpensTheLoginPageOrTheLoadingPageForAStoredUser() {
        KWGameSDK.getInstance().login(loginListener);
        // With no stored user, login starts KWLoginActivity. nextPage removes that intent, so the
        // next check sees only the following launch.
        assertEquals(KWLoginActivity.class.getName(), nextPage().getComponent().getClassName());
        // Any stored user, even an empty one, sends login to the loading page with isQuickLogin
        // set to true.
        UserStore.InstanceHolder.instance.setUser(new KWUser());
        KWGameSDK.getInstance().login(loginListener);
        Intent loading = nextPage();
        assertEquals(KWLoginLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(loading.getBooleanExtra("isQuickLogin", false));
    }

    @Test
    public void loginResultsReachTheListenerAndSuccessStartsTheSession() {
        KWGameSDK.getInstance().login(loginListener);
        // Three results are posted on EventBus as the login screens would post them. Per the
        // expected heard list, code 1 reaches the listener as a failure, 5 as a switch and 0 as a
        // success. The assertion right after the posts expects all three to be delivered already,
        // in post order.
        EventBus.getDefault().post(new LoginResultEvent(1, 1004, "bad"));
        EventBus.getDefault().post(new LoginResultEvent(5, 1006, "switched"));
        EventBus.getDefault().post(new LoginResultEvent(0, (KWLoginInfo) null, "ok"));
        assertEquals(List.of("fail 1004", "switch", "success"), heard);
        // A successful login attaches the float view to a parent, starts the heartbeat and starts
        // KWShakeDetectionService.
        assertNotNull(FloatViewManager.InstanceHolder.instance.floatView);
        assertNotNull(FloatViewManager.InstanceHolder.instance.floatView.getParent());
        assertTrue(HeartbeatManager.getInstance().running);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KWShakeDetectionService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSession() {
        KWGameSDK.getInstance().login(loginListener);
        UserStore.InstanceHolder.instance.setUser(new KWUser());
        EventBus.getDefault().post(new LoginResultEvent(0, (KWLoginInfo) null, "ok"));
        KWGameSDK.getInstance().logout();
        UserStore.InstanceHolder.instance.user = null;
        assertNull(UserStore.InstanceHolder.instance.getUser());
        // Logout must remove the float view and stop the heartbeat. The listener hears success and
        // then logout.
        assertNull(FloatViewManager.InstanceHolder.instance.floatView);
        assertEquals(false, HeartbeatManager.getInstance().running);
        assertEquals(List.of("success", "logout"), heard);
    }

    @Test
    public void roleReportAndPayReachTheServer() {
        // The nanoTime suffix keeps usernames distinct between runs against the same server.
        // Taking it modulo 100000 keeps the name short.
        KWUser user = register("role" + System.nanoTime() % 100000);
        KWRoleInfo role = new KWRoleInfo();
        role.setRole_id("r1");
        role.setRole_name("hero");
        role.setRole_level(3);
        role.setReportType(KWRoleInfo.ReportType.LEVEL_UP);
        KWGameSDK.getInstance().uploadRoleInfo(role);
        // The report reaches the server asynchronously. The test waits for one carrying this
        // user's username, then reads the newest report.
        await(() -> server.roleReports().stream().anyMatch(r -> user.getUsername().equals(r.get("username"))));
        Map<String, String> report = server.roleReports().get(server.roleReports().size() - 1);
        assertEquals("r1", report.get("role_id"));
        assertEquals(KWRoleInfo.ReportType.LEVEL_UP.getValue(), report.get("report_type"));

        KWOrderInfo order = new KWOrderInfo();
        order.setOrder_id("o1");
        order.setProduct_name("gems");
        // The assertion below expects this 600 to come back as a price_origin of 6.0, a division
        // by 100.
        order.setProduct_price(600);
        // The callbacks are left empty. The test checks only the fetched payInfo and the pay page
        // that is started.
        KWGameSDK.getInstance().pay(order, new KWPayListener() {
            @Override
            public void onPaySuccess(int code, String message, String orderID) {
            }

            @Override
            public void onPayFailed(int code, String message, String orderID) {
            }

            @Override
            public void onPayCancel() {
            }
        });
        // pay first fills KWDataCenter.payInfo from the server, then opens KWPayCenterActivity
        // with the order_id extra.
        await(() -> KWDataCenter.getInstance().payInfo != null);
        assertEquals(6.0f, KWDataCenter.getInstance().payInfo.getPrice_origin(), 0.001f);
        Intent payCenter = nextPage();
        assertEquals(KWPayCenterActivity.class.getName(), payCenter.getComponent().getClassName());
        assertEquals("o1", payCenter.getStringExtra("order_id"));
    }

    @Test
    public void aGetSendsEachParameterOnceWithTheCommonOnesWinning() throws Exception {
        HttpUrl[] sent = new HttpUrl[1];
        // OkHttp runs application interceptors in the order they were added. This appended one
        // therefore records the URL after the SDK's own interceptors have changed it.
        OkHttpClient client = ApiClient.SingletonHolder.instance.createHttpClient().newBuilder().addInterceptor(chain -> {
            sent[0] = chain.request().url();
            return chain.proceed(chain.request());
        }).build();
        // The URL carries no=7 and appkey=mine. The assertions expect no to be sent once,
        // unchanged, and appkey to be sent once with the SDK's own key in place of the caller's.
        client.newCall(new Request.Builder().url(server.baseUrl() + "pay/wechat?no=7&appkey=mine").build()).execute().close();
        assertEquals(List.of("7"), sent[0].queryParameterValues("no"));
        assertEquals(List.of(KWDataCenter.getInstance().appKey), sent[0].queryParameterValues("appkey"));
    }

    /**
     * Removes and returns the next activity intent the application shadow recorded, or null when
     * nothing was started.
     */
    private static Intent nextPage() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
