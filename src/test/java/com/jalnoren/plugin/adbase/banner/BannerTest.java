/*
 * Builds the main screen, finds the banner host, and puts a placement-17 config into
 * AdBaseManager's private adMap by reflection. It then advances the main looper's clock to see the
 * banner container stay invisible up to 905 s and become GONE 30 s later.
 */
package com.jalnoren.plugin.adbase.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.adbase.R;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerBacksOffAfterFailuresThenIsRemoved() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View host = main.findViewById(R.id.adbase_banner_host);
        assertNotNull("the main screen holds the banner", host);
        // The container is the host's grandparent; the test watches its visibility.
        View container = (View) host.getParent().getParent();
        assertEquals(View.INVISIBLE, container.getVisibility());

        // The placement config arrives after the start; banner A's requests fail (no ad network answers).
        AdPlacement a = new Gson().fromJson("{\"placementId\":\"17\",\"format\":0,\"adUnitList\":[{\"unitId\":\"u\",\"adVertiserID\":15}]}", AdPlacement.class);
        Map<Integer, BPlacementConfig> configs = new HashMap<>();
        configs.put(17, new BPlacementConfig(a));
        // Reflection replaces the whole map, so any placements the manager held before are dropped
        // for this test.
        Field adMap = AdBaseManager.class.getDeclaredField("adMap");
        adMap.setAccessible(true);
        adMap.set(AdBaseManager.INSTANCE, configs);

        // Back-off 15+30+60+90+6x120 s after the config retry (5 s): still there before, removed after.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 + 900));
        assertEquals(View.INVISIBLE, container.getVisibility());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, container.getVisibility());
    }
}
