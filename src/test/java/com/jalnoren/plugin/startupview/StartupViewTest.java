package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The startup view covers the main screen with the own splash, counts down 5 s with a skip, then goes. */
@RunWith(RobolectricTestRunner.class)
public class StartupViewTest {

    @Test
    public void ownSplashCountsDownAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView time = main.findViewById(R.id.timeTv);
        assertNotNull("the startup view is over the main screen", time);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clickRl).getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("点击下载", ((TextView) main.findViewById(R.id.clickHintTv)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("closed after the countdown", main.findViewById(R.id.timeTv));
    }

    @Test
    public void skipClosesAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.findViewById(R.id.timeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.timeTv));
    }
}
