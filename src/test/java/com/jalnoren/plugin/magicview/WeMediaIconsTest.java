package com.jalnoren.plugin.magicview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.MagicView4LogoBean;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest.WithShutdownUnit;
import com.jalnoren.plugins.pao.AdBasePao;
import com.ralbetec.jalnoren.utils.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The back-end's welcome-re placement (10001) serves a we-media app: back on the main screen it shows bottom left
 * in the view that reports its exposure, a tap on it reaches the app's click state, and closing drops it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes), as for the loaded shutdown ads.
@Config(application = WeMediaIconsTest.WelcomeReWeMedia.class, instrumentedPackages = "com.jalnoren.plugin.magicview.wemedia")
public class WeMediaIconsTest {
    /** Only the welcome-re placement (10001) of the shared data, served by its we-media unit. */
    public static class WelcomeReWeMedia extends WithShutdownUnit {
        /** Placement 2 is not served. */
        @Override
        protected String unit() {
            return null;
        }

        @Override
        protected boolean keep(String placementId) {
            return "10001".equals(placementId);
        }

        /** One app at a time, none of the default apps; app A is downloaded from the server. */
        @Override
        protected void editRecommends(JsonObject recommends) {
            recommends.getAsJsonObject("places").getAsJsonObject("10001").addProperty("ui", "{\"isSingle\":true}");
            recommends.getAsJsonObject("appInfos").getAsJsonObject("201")
                    .addProperty("packageData", "[{\"OSType\":2,\"DownloadUrl\":\"{{server}}/apk/a.apk\"}]");
        }
    }

    /** The view tag under which the ad SDK keeps the click of a self-rendered ad. */
    private static final int AD_CLICK_TAG = com.ralbetec.jalnoren.ad.core.R.drawable.ad_close;

    @After
    public void stopBackEnd() {
        WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void iconShowsInItsExposureViewAndATapPostsTheAppsState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The icons load while the startup view counts down; its close refreshes them (no return to the screen).
        View icon = controller.get().findViewById(R.id.magic_view_app_icon_img_down_arrow);
        WithShutdownUnit.runMainUntil(() -> icon.getTag() != null);
        assertTrue("one app shows on the single icon", icon.isShown());
        MagicView4LogoBean app = (MagicView4LogoBean) icon.getTag();
        assertEquals("A", app.appName);
        assertNotNull("its exposure and click are bound to the icon that shows it", icon.getTag(AD_CLICK_TAG));
        assertNull(controller.get().findViewById(R.id.magic_view_app_icon_img2).getTag(AD_CLICK_TAG));

        List<MagicViewMessageBean> messages = new ArrayList<>();
        RxBus.get().autoUnRegister("MAGIC_VIEW", MagicViewMessageBean.class).subscribe(messages::add);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(app.appKey, messages.get(0).appKey);
        assertEquals(7, messages.get(0).code);

        AdBasePao.Companion.closeWeMediaWelcome(controller.get());
        assertFalse("closing drops the icons' data", AdBasePao.Companion.isWeMediaWelcomeReLoaded());
    }
}
