package com.ralbetec.jalnoren.ad.core.internal.skipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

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
 * or on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    @Test
    public void splashSkipViewCountsDownPausesAndEndsOnTimeOverOrTap() {
        ThreadHelper.init();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdParam.Splash param = new AdParam.Splash();
        param.setTimeOut(3000);
        TestAdProvider.TestHelper helper = new TestAdProvider.TestHelper(RuntimeEnvironment.getApplication());
        RecordingListener listener = new RecordingListener();
        List<String> events = listener.events;

        CountDownManager manager = new CountDownManager();
        manager.addSkipViewForSplash(container, param, helper, listener);
        ShadowLooper.idleMainLooper();
        TextView skip = (TextView) container.getChildAt(0);
        assertEquals("跳过 3", skip.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("跳过 2", skip.getText().toString());

        manager.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(events.isEmpty());
        manager.resume();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("timeOver", "close"), events);

        events.clear();
        FrameLayout second = new FrameLayout(RuntimeEnvironment.getApplication());
        new CountDownManager().addSkipViewForSplash(second, param, helper, listener);
        ShadowLooper.idleMainLooper();
        second.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("skip", "close"), events);
    }
}
