package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanbefen.sdk.KWTestBase;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.base.SBasePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the aggregator host under Robolectric. It starts the KW server stand-in, creates
 * an activity as the game, starts the channel plug-in through the host stand-in, inits it, asks for
 * a login and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void playTheHost() throws Exception {
        System.out.println("KW server stand-in at " + KWTestBase.startServer().baseUrl());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SPlatformWrapper plugin = new SPlatformWrapper();
        final String[] last = new String[1];
        plugin.setHostListener(new SBasePlatform.HostListener() {
            @Override
            public void onResult(String event, Object data) {
                last[0] = event;
                System.out.println("host <- " + event + (data == null ? "" : ": " + data));
            }
        });
        plugin.start(game, null);
        KWTestBase.await(() -> last[0] != null);
        plugin.doLogin();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("login page opened: " + (page == null ? "none" : page.getComponent().getClassName()));
    }
}
