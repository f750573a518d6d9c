/*
 * The app class accepts only placement 27 and rewrites its configValue JSON to set firstTime to 1.
 * The test starts the main screen, waits for VideoPatchHelper to load, and calls isCanShow three
 * times around a 1.1 s sleep. The first call opens the window, so the later results depend on it.
 * It then gets the patch view with a listener that records show and close calls, and advances the
 * looper to watch the countdown and the skip view.
 */
package com.jalnoren.plugin.adbase.videopatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.jalnoren.plugins.interfaces.IAdVideoPatchListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video patch (placement 27) loaded from the App's start: no patch within the back-end's
 * first-play window after the first MV play, then shown with its skip view; skip closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoPatchTest.FirstTimeWindow.class,
        instrumentedPackages = "com.jalnoren.plugin.adbase.videopatch.loaded")
public class VideoPatchTest {

    /** Placement 27 of the back-end data, with a 1 s first-play window. */
    public static class FirstTimeWindow extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            return "27".equals(placementId);
        }

        @Override
        protected void edit(JsonObject place) {
            // configValue is a JSON string held inside the place, so it is parsed, edited and
            // written back as a string. Its other keys stay as the back-end data had them.
            JsonObject config = JsonParser.parseString(place.get("configValue").getAsString()).getAsJsonObject();
            // Sets the first-play window to 1; the test later sleeps 1100 ms, just past it.
            config.addProperty("firstTime", 1);
            place.addProperty("configValue", config.toString());
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void patchWaitsOutFirstPlayWindowThenShowsWithSkip() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> VideoPatchHelper.INSTANCE.isLoaded());
        assertTrue("loaded from the App's start", VideoPatchHelper.INSTANCE.isLoaded());

        assertFalse("the first MV play opens the window", VideoPatchHelper.INSTANCE.isCanShow());
        assertFalse("the next MV at once", VideoPatchHelper.INSTANCE.isCanShow());
        // This is wall time, not looper time: it is 100 ms beyond the 1 s window set in edit.
        Thread.sleep(1100);
        assertTrue("after the window", VideoPatchHelper.INSTANCE.isCanShow());

        List<String> calls = new ArrayList<>();
        // The listener records each callback by name, so the order and count of calls can be
        // checked.
        View patch = VideoPatchHelper.INSTANCE.getView(new IAdVideoPatchListener() {
            @Override
            public void show(View view) {
                calls.add("show");
            }

            @Override
            public void close(View view) {
                calls.add("close");
            }
        });
        // One second of looper time passes before the single show call is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("show"), calls);
        assertNotNull("the render view", patch.findViewById(R.id.titleTv));
        // The countdown text is read after that first second of looper time.
        assertEquals("4s", ((TextView) patch.findViewById(R.id.countDownTv)).getText().toString());
        View skip = patch.findViewById(R.id.skipTv);
        assertEquals(View.GONE, skip.getVisibility());

        // After 1 + 3 = 4 s of looper time in total, the skip view must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("skip after the back-end's 3 s", View.VISIBLE, skip.getVisibility());
        // parentLl is the id the skip layout's rounded background uses (see the skip-view test),
        // so this click goes to the skip.
        patch.findViewById(R.id.parentLl).performClick();
        // Runs the work the click posted before the last call is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The skip and the close that follows it each report the close.
        assertEquals("close", calls.get(calls.size() - 1));
    }
}
