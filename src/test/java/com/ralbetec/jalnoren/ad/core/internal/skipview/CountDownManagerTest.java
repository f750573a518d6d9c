/*
 * Drives CountDownManager's skip views on the main looper with virtual time. The splash test
 * counts a 3000 ms timeout down one label per second and pauses for 5 s without any event. It then
 * resumes until time-over, and separately taps a second view. The video-patch test runs once with
 * skip on and once with it off. After 2 s of a 5 s count, with skip set for 3 s, the skip must be
 * hidden with no click listener. One second later it must be shown and clickable only when skip is
 * on.
 */
package com.ralbetec.jalnoren.ad.core.internal.skipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.videopatch.render.BBVideoPatchSkipView;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.RecordingListener;
import com.ralbetec.jalnoren.ad.core.TestAdProvider;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The splash skip view counts the seconds down, holds while paused, and ends the ad on time-over
 * or on a tap. The video patch's skip shows and takes taps after its delay, and only when skip is on.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    @Test
    public void splashSkipViewCountsDownPausesAndEndsOnTimeOverOrTap() {
        ThreadHelper.init();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdParam.Splash param = new AdParam.Splash();
        // 3000 ms shows as "跳过 3" at the start and "跳过 2" one second later.
        param.setTimeOut(3000);
        TestAdProvider.TestHelper helper = new TestAdProvider.TestHelper(RuntimeEnvironment.getApplication());
        RecordingListener listener = new RecordingListener();
        List<String> events = listener.events;

        CountDownManager manager = new CountDownManager();
        manager.addSkipViewForSplash(container, param, helper, listener);
        // Idling runs the first tick, which sets the label.
        ShadowLooper.idleMainLooper();
        TextView skip = (TextView) container.getChildAt(0);
        assertEquals("跳过 3", skip.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("跳过 2", skip.getText().toString());

        manager.pause();
        // While paused, 5 s of idling brings neither tick nor end events.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(events.isEmpty());
        manager.resume();
        // About 2 s were left at the pause. 2100 ms after resume the count runs out, giving
        // timeOver then close.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("timeOver", "close"), events);

        events.clear();
        FrameLayout second = new FrameLayout(RuntimeEnvironment.getApplication());
        // A new manager with its own container, so the first one's timers play no part.
        new CountDownManager().addSkipViewForSplash(second, param, helper, listener);
        ShadowLooper.idleMainLooper();
        second.getChildAt(0).performClick();
        // After the tap, 5 s more time adds no timeOver: the tap ended the count.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("skip", "close"), events);
    }

    @Test
    public void videoPatchSkipShowsAfterItsDelayOnlyWhenSkipIsOn() {
        ThreadHelper.init();
        for (boolean skipOn : new boolean[]{true, false}) {
            FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
            AdParam.VideoPatch param = new AdParam.VideoPatch();
            param.setBaseSkipView(new BBVideoPatchSkipView());
            // 5 s of picture, skip after 3 s: the tick with 2 s left.
            new CountDownManager().addSkipViewForVideoPatch(container, param, 5000, null, null, skipOn, 3000);
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
            // The label is found by id inside the skip view, while the click listener is checked
            // on the container's first child.
            View skip = container.findViewById(R.id.skipTv);
            assertEquals(View.GONE, skip.getVisibility());
            assertFalse(container.getChildAt(0).hasOnClickListeners());
            // One second more reaches the 3 s skip point.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertEquals(skipOn ? View.VISIBLE : View.GONE, skip.getVisibility());
            assertEquals(skipOn, container.getChildAt(0).hasOnClickListeners());
        }
    }
}
