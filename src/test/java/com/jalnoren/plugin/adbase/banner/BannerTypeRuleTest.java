/*
 * A landscape run whose app class accepts only placement ids 17, 30 and 32. It rewrites placement
 * 17's unit list into three units priced 3, 2 and 1. The single test builds the main screen and
 * checks that the banner container is top-centred and hidden. It then drives the main looper with
 * idleUntil through three states of the ad layout, reading the text of every TextView under it
 * with texts. Each wait starts where the previous one ended, so the states must come in the order
 * direct, hybrid, standard.
 */
package com.jalnoren.plugin.adbase.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.banner.render.BannerBView;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Banner A's ad type decides what the per-Activity banner shows: direct alone, hybrid as the B view
 * with B1 plus B3, standard with B3. Banner A's units are capped at one show an hour, so each
 * refresh of the running banner takes the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BannerTypeRuleTest.ThreeTypes.class, qualifiers = "land",
        instrumentedPackages = "com.jalnoren.plugin.adbase.banner.types")
public class BannerTypeRuleTest {

    public static class ThreeTypes extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            return "17".equals(placementId) || "30".equals(placementId) || "32".equals(placementId);
        }

        @Override
        protected void edit(JsonObject place) {
            if ("17".equals(place.get("placementId").getAsString())) {
                // Fields shared by all three units: a 5000 ms overload time and a 600000 ms
                // (10-minute) cache.
                String unit = "\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000";
                // The two higher-priced units carry capsByHour 1 and the lowest-priced one has no
                // cap. After the units priced 3 and 2 have each shown once, the unit priced 1 is
                // the one left. The own unit (advertiser 999) has one own-data entry, and the
                // hybrid unit has styleID 3.
                place.add("adUnitList", JsonParser.parseString("["
                        + "{\"unitId\":\"own\",\"adVertiserID\":999,\"price\":3,\"capsByHour\":1," + unit + ","
                        + "\"adOwnDatatList\":[{\"adID\":7,\"title\":\"T\",\"invokeTypeCode\":\"NoOperate\",\"showType\":1,\"weight\":1,"
                        + "\"materialVerticalConfig\":\"{\\\"a\\\":[{\\\"a\\\":3,\\\"b\\\":\\\"{{server}}/files/app_a.png\\\",\\\"d\\\":2}]}\"}]},"
                        + "{\"unitId\":\"csj-hybrid\",\"adVertiserID\":15,\"styleID\":3,\"price\":2,\"capsByHour\":1," + unit + "},"
                        + "{\"unitId\":\"csj-standard\",\"adVertiserID\":15,\"price\":1," + unit + "}]"));
            }
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void adTypeDecidesBannersShown() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View host = main.findViewById(R.id.adbase_banner_host);
        View container = (View) host.getParent().getParent();
        // The top-centre gravity is checked under the land qualifier set on the class.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, container.getVisibility());

        // Direct: A alone, no B3 even after A's entry animation.
        idleUntil(() -> main.findViewById(R.id.adLayout) != null && ((ViewGroup) main.findViewById(R.id.adLayout)).getChildCount() > 0);
        // Waits 3 s of looper time so that anything A's entry animation triggers has run before B3
        // is checked.
        idle(3);
        ViewGroup ad = main.findViewById(R.id.adLayout);
        View b3 = main.findViewById(R.id.b3Layout);
        assertEquals("shown once loaded", View.VISIBLE, container.getVisibility());
        assertFalse(ad.getChildAt(0) instanceof BannerBView);
        assertEquals(View.GONE, b3.getVisibility());

        // Hybrid (A and B1 hybrid): the B view holds A and B1; B3 beside it.
        idleUntil(() -> ad.getChildCount() > 0 && ad.getChildAt(0) instanceof BannerBView && b3.getVisibility() == View.VISIBLE);
        // The joined text from every TextView under the ad layout is also the assertion's message,
        // so a failure shows what was on screen.
        String shown = texts(ad);
        assertTrue(shown, shown.contains("csj-hybrid") && shown.contains("csj-banner-b1"));
        assertTrue(texts(b3).contains("csj-banner-b3"));

        // Standard: A and B3.
        idleUntil(() -> texts(ad).contains("csj-standard") && b3.getVisibility() == View.VISIBLE);
        // The standard state has no B1, so its id must be absent from the joined text.
        assertFalse(texts(ad).contains("csj-banner-b1"));
        assertTrue(texts(b3).contains("csj-banner-b3"));
    }

    /**
     * Advances the main looper's clock by the given seconds, running every task that falls due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper (and lets the back-end answer) until the condition holds, 100 s at most. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each step, so a condition that is already true costs no
        // time. Each round advances 100 ms of looper time and sleeps 5 ms of wall time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Asserting after the loop turns a timeout into a test failure instead of a silent pass.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects text recursively. A TextView yields its text plus a "|", a ViewGroup yields its
     * children's results in child order, and any other view yields "". A group holding TextViews
     * "a" and "b" gives "a|b|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
