/*
 * Starts the main screen with no active network and lets the main looper run seven simulated
 * seconds so the bottom-left view comes up. It then taps the bus icon and compares the latest
 * toast with the network-setting string.
 */
package com.jalnoren.plugin.magicview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The bottom-left bus icon sits on the main screen; tapped offline it tells to set up the network. */
@RunWith(RobolectricTestRunner.class)
public class MagicViewTest {

    @Test
    public void busIconOnMainScreenAndOfflineTap() {
        // A null active network makes the device look offline to any code that asks the
        // connectivity service.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        View bus = main.findViewById(R.id.magic_view_bus_icon);
        assertNotNull(bus);
        assertEquals(View.VISIBLE, bus.getVisibility());

        bus.performClick();
        // The click's effect may be posted to the main looper, so the looper is drained before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_net), ShadowToast.getTextOfLatestToast());
    }
}
