/*
 * Exercises SPlatformWrapper and SPlatformApplication the way a host does: start with JSON params
 * and a host listener, then doLogin, pay, role and lifecycle calls. The listener records each
 * event name in events and its latest value in data, so tests wait on events before reading data.
 * Calls the plug-in makes into analytics SDKs appear as strings in Reported.EVENTS, which is
 * cleared before each test and matched by prefix. Login and pay run through the real SDK pages,
 * which are followed and tapped like a user would.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.KWTestBase;
import com.lanbefen.sdk.activity.KWLoginActivity;
import com.lanbefen.sdk.activity.KWLoginLoadingActivity;
import com.lanbefen.sdk.activity.KWPayCenterActivity;
import com.lanbefen.sdk.activity.KWSubUserLoginActivity;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.stub.KWServer;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Reported;

/** The channel plug-in driven as the aggregator host drives it, against the KW server stand-in. */
public class SPlatformWrapperTest extends KWTestBase {
    private final List<String> events = new ArrayList<>();
    /**
     * Keyed by event name, so a repeated event keeps only its latest value.
     */
    private final Map<String, Object> data = new HashMap<>();

    @Before
    public void clearReports() {
        Reported.EVENTS.clear();
    }

    @Test
    public void applicationPreInitsUmengOnlyWithTheKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The double-brace subclass can call the protected attachBaseContext, which gives the
        // application a context before onCreate. With the default assets the Umeng key is present,
        // so preInit is reported.
        new SPlatformApplication() {{ attachBaseContext(app); }}.onCreate();
        assertEquals(List.of("UMConfigure.setLogEnabled(false)", "UMConfigure.preInit(demo_umeng_appkey_0001, cooplayml)"), Reported.EVENTS);

        Reported.EVENTS.clear();
        File apk = File.createTempFile("nokey", ".apk");
        // A temporary APK holding a params file without the Umeng key is mounted as the assets.
        // getApplicationContext returns the wrapper, so the application reads from it too.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/s_platform_params.json"));
            zip.write("{\"platform\":{\"app_key\":\"kw_demo_app\"}}".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context noKey = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        new SPlatformApplication() {{ attachBaseContext(noKey); }}.onCreate();
        assertEquals(List.of("UMConfigure.setLogEnabled(false)"), Reported.EVENTS);
    }

    @Test
    public void startInitsTheSdksAndGoesOnWithALoginAskedBefore() throws Exception {
        // With accesss_token spelled this way the Gravity SDK gets tok, and is_debug 1 selects
        // DEBUG. doLogin is called before init has finished, and the login page still opens once
        // it does.
        SPlatformWrapper plugin = plugin("{\"accesss_token\":\"tok\",\"is_debug\":\"1\"}");
        plugin.doLogin();
        await(() -> events.contains("init_success"));
        assertTrue(reported("GravityEngineSDK.setupAndStart(tok, DEBUG)"));
        assertTrue(reported("GravityEngineSDK.initialize(tok"));
        assertTrue(reported("AppLog.init(InitConfig{aid=100001,"));
        assertTrue(reported("UMConfigure.init(demo_umeng_appkey_0001, cooplayml, 1, )"));
        KWLoginActivity page = follow(KWLoginActivity.class);
        page.agreementCheckBox.setChecked(true);
        page.findViewById(UiUtils.getViewId(page, "kw_fast_phone_reg_btn")).performClick();
        await(() -> reported("GameReportHelper.onEventRegister(cooplayml, true)"));
        assertTrue(reported("GravityEngineSDK.trackRegisterEvent()"));
    }

    @Test
    public void aFailedInitReachesTheHost() throws Exception {
        // Pairing the demo key with another secret makes the server refuse init; finally restores
        // the pair for later tests.
        server.registerApp(KWServer.DEMO_APPKEY, "not_the_secret");
        try {
            plugin(null);
            await(() -> events.contains("init_failure"));
        } finally {
            server.registerApp(KWServer.DEMO_APPKEY, KWServer.DEMO_SECRET);
        }
        assertEquals(SErrorPlatform.INIT_FAILURE, ((SErrorPlatform) data.get("init_failure")).code);
        // Without params the Gravity SDK still starts, with the default token in NORMAL mode.
        assertTrue(reported("GravityEngineSDK.setupAndStart(demo_gravity_access_token, NORMAL)"));
        assertTrue(reported("GravityEngineSDK.initialize(demo_gravity_access_token"));
    }

    @Test
    public void loginHandsTheServersUidAndTokenToTheHost() throws Exception {
        KWSubUserLoginActivity page = subUserPage(started(null), name());
        tapFirstSubUser(page);
        await(() -> events.contains("login_verify"));
        Map<?, ?> verify = (Map<?, ?>) data.get("login_verify");
        // The host's uid is the first sub-user's subuid, and the token is 32 lowercase hex
        // characters.
        assertEquals(page.currentUser.getSub_users().get(0).getSubuid(), verify.get("uid"));
        assertTrue(((String) verify.get("token")).matches("[0-9a-f]{32}"));
        assertTrue(reported("GameReportHelper.onEventLogin(lanbefen_login, true)"));
        assertTrue(reported("MobclickAgent.onProfileSignIn(" + verify.get("uid") + ")"));
    }

    @Test
    public void aFailedLoginReachesTheHost() throws Exception {
        String name = name();
        KWSubUserLoginActivity page = subUserPage(started(null), name);
        // The account logs in elsewhere, so the page's session is no longer valid.
        HashMap<String, String> params = new HashMap<>(Map.of("username", name, "password", "secret123"));
        // execute runs this login synchronously on the test thread; errno 0 shows the second login
        // went through.
        assertEquals(0, (int) ApiClient.SingletonHolder.instance.api.loginByAccount(params).execute().body().getErrno());
        tapFirstSubUser(page);
        await(() -> events.contains("login_failure"));
        assertEquals(SErrorPlatform.LOGIN_FAILURE, ((SErrorPlatform) data.get("login_failure")).code);
        assertTrue(reported("GameReportHelper.onEventLogin(lanbefen_login, false)"));
    }

    @Test
    public void roleCallsReachTheServerWithTheirReportTypes() throws Exception {
        SPlatformWrapper plugin = started(null);
        String name = name();
        register(name);
        Map<String, String> role = new HashMap<>(Map.of("roleId", "r7", "roleName", "hero", "roleLevel", "3",
                "zoneId", "z1", "zoneName", "S1", "isNewRole", "1"));
        plugin.setRoleInfo(role);
        // The same role sent again with isNewRole 0 is reported as login, where the first one
        // became create.
        role.put("isNewRole", "0");
        plugin.setRoleInfo(role);
        plugin.onRoleLevelUpgrade(4);
        plugin.onRoleLevelUpgrade(5);
        plugin.onRoleNameUpdate("hero2");
        // Five reports are expected for this username: create, login, two level-ups and a name
        // change. The filter skips other accounts on the shared server.
        await(() -> server.roleReports().stream().filter(r -> name.equals(r.get("username"))).count() == 5);
        List<String> got = new ArrayList<>();
        server.roleReports().stream().filter(r -> name.equals(r.get("username")))
                .forEach(r -> got.add(r.get("report_type") + " " + r.get("role_level") + " " + r.get("role_name") + " " + r.get("role_id")));
        // The list is sorted because the reports arrive as separate requests in no fixed order;
        // the name change carries level 5, the last level set.
        got.sort(null);
        assertEquals(List.of("create 3 hero r7", "level_up 4 hero r7", "level_up 5 hero r7", "login 3 hero r7",
                "name_change 5 hero2 r7"), got);
        // Only the analytics calls keep their order: the create, the level 4 update, a quest
        // event, then level 5.
        assertEquals(List.of("GameReportHelper.onEventCreateGameRole(r7)", "GameReportHelper.onEventUpdateLevel(4)",
                "GameReportHelper.onEventQuest(1, 1, 新手引导, 1, true, )", "GameReportHelper.onEventUpdateLevel(5)"),
                Reported.EVENTS.stream().filter(e -> e.startsWith("GameReportHelper")).toList());
    }

    @Test
    public void accountSwitchLogsOutAndOpensTheLoginPageAgain() throws Exception {
        SPlatformWrapper plugin = started(null);
        tapFirstSubUser(subUserPage(plugin, name()));
        await(() -> events.contains("login_verify"));
        plugin.doAccountSwitch();
        assertEquals("switch_logout", events.get(events.size() - 1));
        assertNull(UserStore.InstanceHolder.instance.getUser());
        assertTrue(reported("MobclickAgent.onProfileSignOff()"));
        // follow fails unless the next started page is the login page.
        follow(KWLoginActivity.class);
    }

    @Test
    public void aCoinPaymentReachesTheHostWithTheOrderInFenAndPuid() throws Exception {
        SPlatformWrapper plugin = started(null);
        String name = name();
        tapFirstSubUser(subUserPage(plugin, name));
        await(() -> events.contains("login_verify"));
        plugin.setRoleInfo(Map.of("roleId", "r1", "zoneId", "z1"));
        // 19.9 yuan becomes 1990 fen for the Gravity event but 19 for the purchase event, which
        // keeps whole yuan. The coin balance ends at 80.10, which is 100 less 19.90.
        KWPayCenterActivity center = payWith(plugin, "19.9", "kw_pay_radio_btn_coin", "pay_success");
        assertEquals(((Map<?, ?>) data.get("login_verify")).get("uid"), ((Map<?, ?>) data.get("create_order")).get("puid"));
        assertEquals(19.9f, center.priceOrigin, 0.001f);
        SPayOrder order = (SPayOrder) data.get("pay_success");
        assertEquals(order.jsonSDK.getString("order_token"), center.orderToken);
        assertTrue(server.isPaid(order.orderId));
        assertEquals(new BigDecimal("80.10"), server.balances(name).get("coin"));
        assertTrue(reported("GameReportHelper.onEventPurchase(gems, 60 gems, p1, 1, default, ¥, true, 19)"));
        assertTrue(reported("GravityEngineSDK.trackPayEvent(1990, CNY, " + center.payOrderId + ", gems, 酷玩支付)"));
    }

    @Test
    public void aShortBalanceAndAnAlipayCancelReachPayFailure() throws Exception {
        SPlatformWrapper plugin = started(null);
        String name = name();
        register(name);
        // One coin cannot cover ¥6, so the host gets pay_failure with PAY_FAILURE, and the
        // purchase event is marked false.
        server.setBalance(name, "coin", 1);
        payWith(plugin, "6", "kw_pay_radio_btn_coin", "pay_failure");
        assertEquals(SErrorPlatform.PAY_FAILURE, ((SErrorPlatform) data.get("pay_failure")).code);
        assertTrue(reported("GameReportHelper.onEventPurchase(gems, 60 gems, p1, 1, default, ¥, false, 6)"));

        // events is cleared so the wait in payWith stops on this Alipay attempt's own pay_failure,
        // not the earlier one.
        events.clear();
        installApp("com.eg.android.AlipayGphone");
        server.setAlipayAppPay(true);
        try {
            payWith(plugin, "6", "kw_pay_radio_btn_alipay", "pay_failure");
        } finally {
            server.setAlipayAppPay(false);
        }
        // An Alipay cancel also arrives as pay_failure and is told apart by the PAY_CANCEL code.
        assertEquals(SErrorPlatform.PAY_CANCEL, ((SErrorPlatform) data.get("pay_failure")).code);
        assertTrue(reported("PayTask.payV2("));
        assertFalse(events.contains("pay_success"));
    }

    @Test
    public void purchaseEventsTakeTheDiscountOnlyWhenOnAndAboveZeroUpToOne() throws Exception {
        String name = name();
        register(name);
        // Each case lists is_discount, discount_value, then the expected yuan and fen. Only
        // is_discount 1 with a number above zero and up to one scales ¥6, so 0.5 gives 3 and 300.
        // A zero, 1.5, is_discount 0 and text all report the full 6 and 600.
        String[][] cases = {{"1", "0.5", "3", "300"}, {"1", "0", "6", "600"}, {"1", "1.5", "6", "600"},
                {"0", "0.5", "6", "600"}, {"1", "half", "6", "600"}};
        for (String[] c : cases) {
            Reported.EVENTS.clear();
            events.clear();
            // A new plug-in starts for each case with its own params, while the account registered
            // above stays logged in.
            SPlatformWrapper plugin = started("{\"is_discount\":\"" + c[0] + "\",\"discount_value\":\"" + c[1] + "\"}");
            payWith(plugin, "6", "kw_pay_radio_btn_coin", "pay_success");
            String which = c[0] + "/" + c[1];
            assertTrue(which, reported("GameReportHelper.onEventPurchase(gems, 60 gems, p1, 1, default, ¥, true, " + c[2] + ")"));
            assertTrue(which, reported("GravityEngineSDK.trackPayEvent(" + c[3] + ", CNY, "));
        }
    }

    @Test
    public void exitAntiAddictionLifecycleAndKeys() throws Exception {
        SPlatformWrapper plugin = started("{\"channelKey\":\"ch9\"}");
        assertEquals("ch9", plugin.getPlatformKey());
        assertEquals("1.31", plugin.getPlatformSDKVersion());
        plugin.queryAntiAddiction();
        assertEquals(2, data.get("anti_addiction"));
        plugin.doExit();
        assertTrue(events.contains("exit"));
        plugin.pause();
        plugin.resume();
        plugin.destroy();
        // destroy unregisters the KWGameSDK singleton, the one subscriber that releaseSdk leaves
        // in place.
        assertFalse(EventBus.getDefault().isRegistered(KWGameSDK.getInstance()));
    }

    private SPlatformWrapper plugin(String sdkParams) throws Exception {
        SPlatformWrapper plugin = new SPlatformWrapper();
        plugin.setHostListener((event, value) -> {
            events.add(event);
            data.put(event, value);
        });
        // Missing params are passed as a null JSONObject, not an empty one.
        plugin.start(game, sdkParams == null ? null : new JSONObject(sdkParams));
        return plugin;
    }

    private SPlatformWrapper started(String sdkParams) throws Exception {
        SPlatformWrapper plugin = plugin(sdkParams);
        await(() -> events.contains("init_success"));
        return plugin;
    }

    private static String name() {
        // Modulo 100 million keeps names short while differing per call.
        return "plug" + System.nanoTime() % 100_000_000;
    }

    private static boolean reported(String call) {
        // Prefix matching lets a caller check a call by its leading arguments only.
        return Reported.EVENTS.stream().anyMatch(e -> e.startsWith(call));
    }

    /** doLogin for a new real-named account (quick login on the loading page), up to the sub-user page. */
    private KWSubUserLoginActivity subUserPage(SPlatformWrapper plugin, String name) {
        register(name);
        server.setAge(name, 30);
        plugin.doLogin();
        follow(KWLoginLoadingActivity.class);
        // Three seconds of looper time run the loading page's timer; the sub-user page starts
        // after the server answers.
        idleFor(3000);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(KWSubUserLoginActivity.class);
    }

    private static void tapFirstSubUser(KWSubUserLoginActivity page) {
        RecyclerView list = page.findViewById(UiUtils.getViewId(page, "kw_subuser_list"));
        // The first row is the account's first sub-user, whose subuid the host receives as uid.
        list.getChildAt(0).performClick();
    }

    /** Pays this many yuan for gems through the host, with this pay way on the pay center, until the event. */
    private KWPayCenterActivity payWith(SPlatformWrapper plugin, String yuan, String payWay, String event) {
        plugin.pay(Map.of("productId", "p1", "productName", "gems", "productDesc", "60 gems", "productPrice", yuan));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KWPayCenterActivity.class.getName(), intent.getComponent().getClassName());
        // The pay center is built here rather than with follow, so its controller can destroy it
        // once the event arrives.
        ActivityController<KWPayCenterActivity> controller = Robolectric.buildActivity(KWPayCenterActivity.class, intent).setup();
        KWPayCenterActivity center = controller.get();
        ((RadioButton) center.findViewById(UiUtils.getViewId(center, payWay))).setChecked(true);
        center.payButton.performClick();
        await(() -> events.contains(event));
        controller.destroy();
        return center;
    }
}
