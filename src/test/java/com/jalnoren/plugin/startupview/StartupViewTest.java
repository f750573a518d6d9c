/*
 * Builds MainActivity under Robolectric and steps the main looper's clock with idleFor to follow
 * the startup view through showing, counting down, skipping, and closing. The first two tests use
 * the app's own splash. The last two run with WithSplash as the application, so the back-end
 * offers only placement "1". They wait for SplashHelper.INSTANCE to report loaded before building
 * the screen that hosts it, and always stop the back-end in finally. lastPageWith scans the
 * recorded analytics events to name the page type that showed the third-party splash.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.splash.SplashHelper;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.ralbetec.jalnoren.analysis.service.AnalyticsService;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The startup view covers the main screen with the own splash, counts down 5 s with a skip, then goes; with the
 * back-end's splash placement loaded it hosts the third-party splash instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupViewTest {

    @Test
    public void ownSplashCountsDownAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After 1.5 s of looper time the startup view is expected to be attached and showing its
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView time = main.findViewById(R.id.timeTv);
        assertNotNull("the startup view is over the main screen", time);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clickRl).getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("点击下载", ((TextView) main.findViewById(R.id.clickHintTv)).getText().toString());

        // A further 5 s brings the total to 6.5 s, past the 5 s countdown, so the view must
        // already be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("closed after the countdown", main.findViewById(R.id.timeTv));
    }

    @Test
    public void skipClosesAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The countdown label itself acts as the skip control.
        main.findViewById(R.id.timeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.timeTv));
    }

    /** Only the back-end's splash placement. */
    public static class WithSplash extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            // Supplies an empty JSON object as the unit.
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            // Keeps placement "1" and drops every other id.
            return "1".equals(placementId);
        }
    }

    @Test
    // A sandbox of its own (the package named has no classes): the loaded splash stays out of the tests above.
    @Config(application = WithSplash.class, instrumentedPackages = "com.jalnoren.plugin.startupview.loadedad")
    public void thirdPartySplashInTheAdContainer() throws InterruptedException {
        try {
            // This first main screen only starts the splash load; the screen that shows the loaded
            // splash is built afterwards.
            Robolectric.buildActivity(MainActivity.class).setup();
            ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SplashHelper.INSTANCE.isLoaded());
            assertTrue("the splash loaded", SplashHelper.INSTANCE.isLoaded());

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The third-party splash is looked for in the second child (index 1) of adParentRl.
            ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(R.id.adParentRl)).getChildAt(1);
            assertTrue("the network's splash is in the container", container.getChildCount() > 0);
            assertEquals("no own skip over the third-party splash", View.GONE, main.findViewById(R.id.timeTv).getVisibility());
            // 6 s is longer than the countdown, so the whole ad container must be gone afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull("closed after the countdown", main.findViewById(R.id.adParentRl));

            // The used splash is followed by the next one, which the next main screen hosts.
            ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SplashHelper.INSTANCE.isLoaded());
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((ViewGroup) ((ViewGroup) again.findViewById(R.id.adParentRl)).getChildAt(1)).getChildCount() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            // With no channel only the logo shows, and it closes by its own countdown.
            shadowOf(App.get().getPackageManager()).getInternalMutablePackageInfo(App.get().getPackageName())
                    .applicationInfo.metaData.remove(BBAppHelper.CHANNEL_META_DATA);
            MainActivity noChannel = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(noChannel.findViewById(R.id.adParentRl));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(noChannel.findViewById(R.id.adParentRl));
        } finally {
            // Runs even when an assert fails, so a back-end left running cannot affect other
            // tests.
            ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
        }
    }

    /** The page type the startup view recorded last with the given state (4: third-party splash). */
    private static String lastPageWith(String state) {
        // Returns the page type (params[0]) of the last startup_page event whose state (params[1])
        // matches, or null if none matches.
        String page = null;
        for (AnalyticsService.Event event : AnalyticsService.events()) {
            if (event.eventId.equals("startup_page") && event.params.get(1).equals(state)) {
                page = event.params.get(0);
            }
        }
        return page;
    }

    @Test
    @Config(application = WithSplash.class, instrumentedPackages = "com.jalnoren.plugin.startupview.hotstart")
    public void returnAfterTheIntervalShowsTheSplashOnTheCurrentPageThenLoadsTheNext() throws InterruptedException {
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SplashHelper.INSTANCE.isLoaded());
            // Lets the cold start's splash finish its countdown before the hot-start checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the cold start's own splash

            // The back-end's splash placement asks for 30 s away (arouseTime): a return after 20 s shows nothing.
            controller.pause().stop();
            // 20 s is below the 30 s arouseTime, so resuming must show no ad container.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            controller.restart().resume();
            assertNull(main.findViewById(R.id.adParentRl));

            controller.pause().stop();
            // 31 s is over 30 s, so this return must show the third-party splash on the current
            // page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup container = (ViewGroup) ((ViewGroup) main.findViewById(R.id.adParentRl)).getChildAt(1);
            assertTrue("the network's splash is in the container", container.getChildCount() > 0);
            // The last event with state "4" must name page type "2".
            assertEquals("the hot-start page", "2", lastPageWith("4"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull("closed after the countdown", main.findViewById(R.id.adParentRl));
            // Using the splash triggers loading the next one, which is awaited here.
            ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SplashHelper.INSTANCE.isLoaded());
            assertTrue("the next splash loaded", SplashHelper.INSTANCE.isLoaded());
        } finally {
            ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
        }
    }
}
