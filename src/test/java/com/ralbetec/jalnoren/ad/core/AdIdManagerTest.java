/*
 * Checks demo mode, where a config flag swaps real app ids and unit ids for fixed test ids from
 * AdIdManager. The test goes through enableUseDemoId directly for three networks, then through an
 * AdUnit parsed with Gson, then through initAd. The config is the SDK singleton's, so tearDown
 * turns the flag off again for other tests.
 */
package com.ralbetec.jalnoren.ad.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Demo mode swaps the configured app ids and each unit's ids for the networks' test ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AdIdManagerTest {
    /**
     * Shared singleton config, which is why tearDown must reset the flag.
     */
    private final AdConfig config = JalnoRenAd.getInstance().getAdConfig();

    @After
    public void tearDown() {
        config.setUseDemoIdForApp(false);
    }

    @Test
    public void demoModeSwapsAppIdsKeysAndUnitIds() {
        // With the flag off, enableUseDemoId returns null and the caller keeps its own ids.
        assertNull(AdIdManager.enableUseDemoId("a", "u", 1, new AdParam.Splash(), AdProviderType.CSJ));

        config.setUseDemoIdForApp(true);
        // With the third argument 1, CSJ gets its native splash id, not the plain splash id.
        assertArrayEquals(new String[]{AdIdManager.CSJ_APP_ID, AdIdManager.CSJ_SPLASH_NATIVE_ID},
                AdIdManager.enableUseDemoId("a", "u", 1, new AdParam.Splash(), AdProviderType.CSJ));

        // A network without a demo app id keeps the caller's; VIVO has demo unit ids of its own.
        assertArrayEquals(new String[]{"a", AdIdManager.HUAWEI_SPLASH_ID},
                AdIdManager.enableUseDemoId("a", "u", 0, new AdParam.Splash(), AdProviderType.HUAWEI));
        assertArrayEquals(new String[]{AdIdManager.VIVO_APP_ID, AdIdManager.VIVO_SPLASH_ID},
                AdIdManager.enableUseDemoId("a", "u", 0, new AdParam.Splash(), AdProviderType.VIVO));

        // Gson fills the unit with the caller's ids "a" and "u", which enableUseDemoId must then
        // replace.
        AdPlacement.AdUnit unit = new Gson().fromJson("{\"appId\":\"a\",\"unitId\":\"u\"}", AdPlacement.AdUnit.class);
        unit.setAdProviderType(AdProviderType.CSJ);
        // Hybrid type 1 matches the 1 passed above, so the same CSJ native splash ids are
        // expected.
        unit.setHybridType(1);
        unit.enableUseDemoId(new AdParam.Splash());
        assertEquals(AdIdManager.CSJ_APP_ID, unit.getAppId());
        assertEquals(AdIdManager.CSJ_SPLASH_NATIVE_ID, unit.getUnitId());

        // initAd is called while the flag is still on, so the PDD id and key given here are
        // replaced. The AdMob and ironSource app ids are swapped too, though neither is passed.
        JalnoRenAd.getInstance().initAd(RuntimeEnvironment.getApplication(), AdProviderType.PDD, "mine", "key");
        assertEquals(AdIdManager.PDD_APP_ID, config.getPddAppId());
        assertEquals(AdIdManager.PDD_APP_KEY, config.getPddAppKey());
        assertEquals(AdIdManager.ADMOB_APP_ID, config.getAdmobAppId());
        assertEquals(AdIdManager.IRONSOURCE_APP_ID, config.getIronSourceAppId());
    }
}
