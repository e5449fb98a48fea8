/*
 * Before each test, startSdk starts one KWServer per JVM, clears the singletons the SDK keeps
 * between tests and waits for initSDK to succeed from a plain Activity acting as the game. After
 * each test, releaseSdk stops the heartbeat and drops EventBus subscribers. The static helpers all
 * wait by idling the main looper, where network replies are delivered. await polls a condition,
 * idleFor moves the looper clock and follow builds the page an intent started.
 */
package com.lanbefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.FloatViewManager;
import com.lanbefen.sdk.common.GuidStore;
import com.lanbefen.sdk.common.HeartbeatManager;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.listener.KWInitListener;
import com.lanbefen.sdk.listener.KWLoginListener;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.RegisterCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.stub.KWServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the KW server stand-in, points ApiClient at it and inits the SDK from a plain game
 * activity. Retrofit is made to see Android, so its replies arrive on the main looper as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KWTestBase {
    /**
     * Static, so tests sharing this base share one server and everything it stores.
     */
    protected static KWServer server;
    protected Activity game;
    /** What the game's login listener heard, in order, and the last login's info. */
    protected final List<String> heard = new ArrayList<>();
    protected KWLoginInfo info;
    protected final KWLoginListener loginListener = new KWLoginListener() {
        @Override
        public void onLoginSuccess(String message, KWLoginInfo loginInfo) {
            info = loginInfo;
            heard.add("success");
        }

        @Override
        public void onLoginCancel() {
            heard.add("cancel");
        }

        @Override
        public void onLoginFail(int code, String msg) {
            heard.add("fail " + code);
        }

        @Override
        public void onLoginSwitch() {
            heard.add("switch");
        }

        @Override
        public void onLoginLogout() {
            heard.add("logout");
        }
    };

    /** The KW server stand-in, started once, with ApiClient pointed at it. */
    public static KWServer startServer() throws ClassNotFoundException {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl carries the one chosen.
            server = KWServer.start(0);
        }
        System.setProperty("kw.api.url", server.baseUrl());
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName with initialize set to true runs Platform's static choice now, while
            // the VM name reads Dalvik; that choice then stays for the JVM, and the real name is
            // put back.
            Class.forName("retrofit2.Platform", true, KWTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    @Before
    public void startSdk() throws Exception {
        startServer();
        // The SDK's singletons outlive a test, so the stored user, flags, listeners, pay info,
        // guid and progress dialog are reset before init.
        UserStore.InstanceHolder.instance.user = null;
        UserStore.InstanceHolder.instance.subUser = null;
        KWDataCenter.getInstance().initialized = false;
        KWDataCenter.getInstance().loginListener = null;
        KWDataCenter.getInstance().payListener = null;
        KWDataCenter.getInstance().payInfo = null;
        GuidStore.instance = null;
        UiUtils.progressDialog = null;
        // setup takes the Activity through create, start and resume, so initSDK gets a running
        // page.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ok = new boolean[1];
        KWGameSDK.getInstance().initSDK(game, KWServer.DEMO_APPKEY, KWServer.DEMO_SECRET, 1, new KWInitListener() {
            @Override
            public void onInitSuccess(String message) {
                ok[0] = true;
            }

            @Override
            public void onInitFail(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        // onInitFail throws on the main looper during this wait, so a refused app key fails the
        // test at once.
        await(() -> ok[0]);
    }

    @After
    public void releaseSdk() throws Exception {
        HeartbeatManager.getInstance().stopHeartbeat();
        FloatViewManager.InstanceHolder.instance.floatView = null;
        // EventBus keeps its subscribers in the private typesBySubscriber map, so the map is read
        // by reflection. Its keys are copied first, because unregister removes entries from that
        // map.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            // Only the KWGameSDK singleton is kept registered, because the next test's init uses
            // the same object.
            if (subscriber != KWGameSDK.getInstance()) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** A new account registered through the SDK's client, stored as the logged-in user. */
    public static KWUser register(String username) {
        final KWUser[] user = new KWUser[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // Every account gets this password; aFailedLoginReachesTheHost logs in again with it.
        params.put("password", "secret123");
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        apiClient.api.register(params).enqueue(new RegisterCallback(apiClient, new ResultCallback<KWUser>() {
            @Override
            public void onSuccess(KWUser data, String message) {
                user[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        }));
        await(() -> user[0] != null);
        UserStore.InstanceHolder.instance.setUser(user[0]);
        // The first sub-user becomes the current one, matching the subuid that claim sends.
        UserStore.InstanceHolder.instance.setSubUser(user[0].getSub_users().get(0));
        return user[0];
    }

    /** Installs an app with a launcher activity (its package name + ".Main"), as on a device. */
    public static ComponentName installApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter lets package queries for launchable activities find the package.
        packageManager.addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time, not looper time, because replies come from
        // real network threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives those threads time to post before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for the pages' timers. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next page that was started, checked against the expected class and created. */
    public static <T extends Activity> T follow(Class<T> page) {
        // getNextStartedActivity consumes the intent, so each started page can be followed once,
        // in start order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page was started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }
}
