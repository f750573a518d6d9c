/*
 * Two app classes give two setups of placement 5. OwnRestAd swaps its unit list for one own unit
 * with an OpenWeb entry and two pictures. KsRestAd inherits keep and unit but leaves the place
 * unchanged. Each test starts the main screen and waits on RestHelper. The display test then takes
 * the loaded BNative from BaseProvider's private bAd field and shows it in a fresh FrameLayout set
 * as content. It polls until both images have drawables, then checks the ratio and the button.
 */
package com.jalnoren.plugin.adbase.wemedia.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.base.BaseProvider;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.ralbetec.jalnoren.ad.strategy.api.BNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The rest reminder's ad (placement 5) loaded from the App's start and shown as the rest page would (the page is
 * not in this tree): its background cropped to the phone's ratio, its button picture shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RestNativeRenderViewTest.OwnRestAd.class,
        instrumentedPackages = "com.jalnoren.plugin.adbase.wemedia.rest.loaded")
public class RestNativeRenderViewTest {

    public static class OwnRestAd extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            // Only placement "5" is accepted; KsRestAd inherits this.
            return "5".equals(placementId);
        }

        @Override
        protected void edit(JsonObject place) {
            // A single own unit (advertiser 999) with a 10-minute cache. Its link, button picture
            // and background picture all sit under the same {{server}} prefix.
            place.add("adUnitList", JsonParser.parseString("[{\"unitId\":\"own\",\"adVertiserID\":999,"
                    + "\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000,\"adOwnDatatList\":[{\"adID\":8,\"title\":\"T\","
                    + "\"invokeTypeCode\":\"OpenWeb\",\"adConfig\":\"{\\\"link\\\":\\\"{{server}}/page\\\"}\",\"showType\":1,\"weight\":1,\"btnPic\":\"{{server}}/files/app_b.png\","
                    + "\"materialVerticalConfig\":\"{\\\"a\\\":[{\\\"a\\\":3,\\\"b\\\":\\\"{{server}}/files/app_a.png\\\",\\\"d\\\":2}]}\"}]}]"));
        }
    }

    /** Placement 5 as the back-end data ships it: a KS unit with the KS app id. */
    public static class KsRestAd extends OwnRestAd {
        /**
         * The empty override leaves placement 5 as the back-end data has it; without it,
         * OwnRestAd's unit-list replacement would apply.
         */
        @Override
        protected void edit(JsonObject place) {
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    /** KS is started with the unit's app id before the unit loads (its loader exists only then). */
    @Test
    @Config(application = KsRestAd.class, instrumentedPackages = "com.jalnoren.plugin.adbase.wemedia.rest.ks")
    public void ksRestAdLoadsFromTheBackEndData() throws Exception {
        // The method-level Config picks KsRestAd for this test only, and the only check is that
        // loading completes.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> RestHelper.INSTANCE.isLoaded());
        assertTrue("loaded from the App's start", RestHelper.INSTANCE.isLoaded());
    }

    @Test
    public void restAdShowsCroppedBackgroundAndButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> RestHelper.INSTANCE.isLoaded());
        assertTrue("loaded from the App's start", RestHelper.INSTANCE.isLoaded());

        // bAd is private in BaseProvider, so it is read by reflection from the provider RestHelper
        // holds.
        Field bAd = BaseProvider.class.getDeclaredField("bAd");
        bAd.setAccessible(true);
        // A fresh FrameLayout as the content gives show an empty parent, so any of the ids found
        // below can only come from the ad.
        FrameLayout page = new FrameLayout(main);
        main.setContentView(page);
        // show must return true; its last argument is passed as null.
        assertTrue(((BNative) bAd.get(RestHelper.INSTANCE.getProvider())).show(main, page, null));
        ImageView background = page.findViewById(R.id.adbase_rest_bg);
        ImageView button = page.findViewById(R.id.adbase_rest_btn);
        // The images arrive asynchronously. The loop runs at most 100 rounds of 100 ms looper time
        // plus a 10 ms sleep, and stops once both drawables exist; the assertions after it fail if
        // it ran out.
        for (int i = 0; i < 100 && (background.getDrawable() == null || button.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The square picture cut to the phone's ratio (width / height).
        Bitmap bg = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Width over height must be within 0.05 of the phone's ratio: a ratio of 0.5 accepts
        // anything from 0.45 to 0.55.
        assertEquals(App.getPhoneConf().ratio, (float) bg.getWidth() / bg.getHeight(), 0.05f);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull("the button picture", button.getDrawable());
    }
}
