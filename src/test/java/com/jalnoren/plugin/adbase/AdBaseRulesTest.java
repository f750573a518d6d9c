package com.jalnoren.plugin.adbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.core.AppActivateManager;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The placement rules the App's start takes from the back-end's config. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes): its loaded ads stay out of the exit-page tests.
@Config(application = AdBaseRulesTest.AdFreeWindow.class, instrumentedPackages = "com.jalnoren.plugin.adbase.rules")
public class AdBaseRulesTest {

    /** Placement 2 free of ads for 10 minutes after activation; the splash re-shows after 30 s. */
    public static class AdFreeWindow extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            return "{\"unitId\":\"csj-native-shutdown\",\"adVertiserID\":15}";
        }

        @Override
        protected boolean keep(String placementId) {
            return true;
        }

        @Override
        protected void edit(JsonObject place) {
            String id = place.get("placementId").getAsString();
            if ("2".equals(id)) {
                place.addProperty("showAdAfteractivatedMinite", 10);
            } else if ("1".equals(id)) {
                place.addProperty("configValue", "{\"timeOut\":5,\"arouseTime\":30}");
            }
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void adFreeWindowAndHotLoadSplashInterval() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Pushed once the config from the back-end is in place.
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> SpUtil.getLong("hot_load_splash_interval_time", 0) != 0);
        // The interval goes to the startup view in milliseconds.
        assertEquals(30000L, SpUtil.getLong("hot_load_splash_interval_time", 0));

        assertTrue(AdBaseManager.INSTANCE.isAdCanLoad(1));
        assertFalse("within 10 minutes of activation", AdBaseManager.INSTANCE.isAdCanLoad(2));
        assertFalse("no config", AdBaseManager.INSTANCE.isAdCanLoad(99));

        long activated = AppActivateManager.INSTANCE.getAppFirstActivateTime();
        App.get().getSharedPreferences("adbase_activate", Context.MODE_PRIVATE).edit()
                .putLong("app_first_activate_time", activated - 11 * 60 * 1000).commit();
        assertTrue("11 minutes later", AdBaseManager.INSTANCE.isAdCanLoad(2));
    }
}
