/*
 * The app class accepts only placement 1 and replaces its unit list with one unit of advertiser
 * 888. The test starts a main screen once so the splash loads through SplashHelper, and waits
 * until it has loaded. It then builds a second main screen and lets 500 ms of looper time pass
 * before reading views from its startup view. The order matters: only the second screen is checked
 * for the loaded splash.
 */
package com.jalnoren.plugin.adbase.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The back-end's splash placement served by the we-media unit: the startup view hosts its render view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashWeMediaTest.WeMediaSplash.class,
        instrumentedPackages = "com.jalnoren.plugin.adbase.splash.wemedia")
public class SplashWeMediaTest {

    public static class WeMediaSplash extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            // Every placement id other than "1" is rejected.
            return "1".equals(placementId);
        }

        @Override
        protected void edit(JsonObject place) {
            // Placement 1's whole unit list becomes a single unit with styleID 3, a 5000 ms
            // overload time and a 10-minute cache.
            place.add("adUnitList", JsonParser.parseString(
                    "[{\"unitId\":\"wm\",\"adVertiserID\":888,\"styleID\":3,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}]"));
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void startupViewHostsWeMediaSplash() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SplashHelper.INSTANCE.isLoaded());
        assertTrue("the splash loaded", SplashHelper.INSTANCE.isLoaded());

        // The next main screen's startup view hosts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the startup view 500 ms of looper time to attach the render view before the
        // lookups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A non-null parentRl shows that the render view is attached in the activity's hierarchy.
        ViewGroup splash = main.findViewById(R.id.parentRl);
        assertNotNull("the we-media render view is in the startup view", splash);
        assertNotNull("the app's picture", ((ImageView) splash.findViewById(R.id.adIv)).getDrawable());
        assertEquals("no market tag: download", "点击下载", ((TextView) splash.findViewById(R.id.clickHintTv)).getText().toString());
        // The app name view is hidden in this setup.
        assertEquals(View.GONE, splash.findViewById(R.id.appNameTv).getVisibility());
        // Not full-screen click: only the bottom bar takes the tap.
        assertTrue(splash.findViewById(R.id.clickRl).hasOnClickListeners());
        // The root has no listener of its own, so a tap outside the bottom bar is not taken as a
        // click.
        assertFalse(splash.hasOnClickListeners());
    }
}
