/*
 * Drives WeMediaClickCallbackImpl through actionState while the shadow connectivity manager goes
 * from no network to connected Wi-Fi. It records which of the two callbacks runs. All three calls
 * share one recorder list, so the final check covers every call.
 */
package com.jalnoren.plugin.adbase.wemedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A we-media download click goes on only with a network; a click while downloading goes nowhere. */
@RunWith(RobolectricTestRunner.class)
public class WeMediaClickCallbackImplTest {

    @Test
    public void downloadGoesOnOnlyWithNetwork() {
        ShadowConnectivityManager network = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        WeMediaData data = new WeMediaData();
        data.setPlaces("1");
        WeMediaClickCallbackImpl callback = new WeMediaClickCallbackImpl(data);
        List<String> ran = new ArrayList<>();

        // A null active network means offline. State 4 then runs neither callback, not even
        // cancel.
        network.setActiveNetworkInfo(null);
        callback.actionState(4, Collections.emptyMap(), () -> ran.add("next"), () -> ran.add("cancel"));
        assertEquals(List.of(), ran);

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Online, state 4 runs next once. State 5 then adds nothing, so the list ends with a
        // single entry.
        callback.actionState(4, Collections.emptyMap(), () -> ran.add("next"), () -> ran.add("cancel"));
        callback.actionState(5, Collections.emptyMap(), () -> ran.add("next"), () -> ran.add("cancel"));
        assertEquals(List.of("next"), ran);
    }
}
