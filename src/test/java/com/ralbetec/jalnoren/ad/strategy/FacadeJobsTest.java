/*
 * Drives each ad facade (banner, splash, interstitial, full video, reward video, native and video
 * patch) from load through show, click and close inside a Robolectric activity, with
 * StrategyTestSupport setting up the SDK against a MockWebServer. A dynamic-proxy listener appends
 * the name of each callback to a shared event list and keeps the callback's argument. The tests
 * wait on that list, read back the loaded or shown ad info, and check the order of callbacks.
 * Posted work only moves forward when idle advances the main looper's clock, and clickThenClose
 * finds the ad's tap and close targets in the view tree. Two interstitial tests use several units
 * to check which cached fill show picks and how bidding units are settled.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.csj.R;
import com.ralbetec.jalnoren.ad.csj.view.CsjCommonNativeView;
import com.ralbetec.jalnoren.ad.strategy.api.BBanner;
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener;
import com.ralbetec.jalnoren.ad.strategy.api.BFullVideo;
import com.ralbetec.jalnoren.ad.strategy.api.BFullVideoListener;
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitial;
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitialListener;
import com.ralbetec.jalnoren.ad.strategy.api.BNative;
import com.ralbetec.jalnoren.ad.strategy.api.BNativeListener;
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideo;
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideoListener;
import com.ralbetec.jalnoren.ad.strategy.api.BSplash;
import com.ralbetec.jalnoren.ad.strategy.api.BSplashListener;
import com.ralbetec.jalnoren.ad.strategy.api.BVideoPatch;
import com.ralbetec.jalnoren.ad.strategy.api.BVideoPatchListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Each ad facade from load to close, through the strategy, JalnoRenAd and the CSJ provider with its
 * SDK stand-in: the listener hears load, show, click and close in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeJobsTest {
    private MockWebServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Names of listener calls in the order they arrived; an onFail entry also carries the text of
     * its error.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The latest first argument of each listener method, keyed by method name, so a repeated call
     * overwrites the earlier value.
     */
    private final Map<String, Object> lastArg = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The server is started here, before StrategyTestSupport.init receives it, and tearDown
        // shuts it down before calling finish.
        server = new MockWebServer();
        server.start();
        StrategyTestSupport.init(server);
        // setup() takes the activity through its lifecycle to resumed, so it has a content view
        // that ads can be attached to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container fills the content view (-1 is MATCH_PARENT for both width and height), and
        // the banner, splash, native and patch tests show into it.
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, -1, -1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        StrategyTestSupport.finish();
    }

    private static AdPlacement placement(int format, String unitId) {
        // Builds the placement from JSON so it goes through the same bean as config data; the id
        // is "3000" plus the format (format 2 gives "30002"), with a 10000 ms total timeout, a
        // 5000 ms unit timeout and a 600000 ms cache time.
        AdPlacement placement = new Gson().fromJson("{\"placementId\":\"3000" + format + "\",\"format\":" + format
                + ",\"hierarchyLimit\":1,\"totalOverLoadTimeMs\":10000,\"adUnitList\":[{\"unitId\":\"" + unitId
                + "\",\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}]}", AdPlacement.class);
        // The JSON unit carries neither a placement id nor a provider type, so both are set after
        // parsing, with the same provider type for every test that uses this helper.
        placement.getAdUnitList().get(0).setPlacementId(placement.getPlacementId());
        placement.getAdUnitList().get(0).setAdProviderType(AdProviderType.CSJ);
        return placement;
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // One proxy serves any listener interface; Object methods are answered by identity for
        // equals and hashCode and by the interface's simple name for the rest, so they never reach
        // the event list.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName();
                }
            }
            // Every other call is recorded; this requires each listener method to take at least
            // one argument, and returning null is only valid for void or reference return types.
            events.add(method.getName().equals("onFail") ? "onFail " + args[0] : method.getName());
            lastArg.put(method.getName(), args[0]);
            return null;
        });
    }

    private void loaded() throws InterruptedException {
        // Waits for either outcome; the failure check goes through toString because a failure
        // entry is "onFail " plus the error text and never equals a fixed string, and the
        // assertion message then shows the whole list.
        StrategyTestSupport.await(() -> events.contains("onLoad") || events.toString().contains("onFail"));
        assertTrue(events.toString(), events.contains("onLoad"));
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within the next ms milliseconds of the looper's
        // clock, which is where callbacks posted to the main thread get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Taps the ad the network shows under the root, then closes it.
     */
    private void clickThenClose(View root) {
        View close = findClose(root);
        // First case: a TextView reading "Close" exists, and its parent is taken as the ad to tap.
        View ad = close == null ? null : (View) close.getParent();
        if (close == null) {
            // The network's native template: its action button and dislike mark.
            ad = root.findViewById(R.id.btn_native_creative);
            close = root.findViewById(R.id.img_native_dislike);
        }
        // ad is still null here only when there was no Close label and the template's creative
        // button was not found either.
        if (ad == null) {
            // A template the network draws by itself: it runs out its time.
            idle(60000);
            return;
        }
        // The click comes first and its callbacks get half a second to run before the close, so
        // the event list shows onClick ahead of onClose.
        ad.performClick();
        idle(500);
        close.performClick();
        idle(500);
    }

    private static View findClose(View view) {
        // contentEquals compares the label as a CharSequence, so styled text still matches
        // "Close".
        if (view instanceof TextView && "Close".contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first, children in index order, and the first match wins; with two Close
        // labels, the one earliest in the tree is used.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void assertInOrder(String... expected) {
        // at counts how many expected names have been matched so far, in order.
        int at = 0;
        for (String event : events) {
            // Checks for a subsequence: other events may sit between expected ones and repeats are
            // skipped. For example, [onLoad, onShow, onShow, onClick, onClose] passes, while
            // [onLoad, onClick, onShow, onClose] stops with at at 2 and fails.
            if (at < expected.length && expected[at].equals(event)) {
                at++;
            }
        }
        assertEquals(events.toString(), expected.length, at);
    }

    @Test
    public void banner() throws Exception {
        // Format 0, shown into the container; the splash and patch tests repeat these steps with
        // their own format and param.
        BBanner ad = new BBanner(activity);
        ad.setParam(new AdParam.Banner());
        ad.setAdPlacement(placement(0, "csj-banner"));
        ad.setListener(listener(BBannerListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity, container));
        idle(500);
        clickThenClose(container);
        assertInOrder("onLoad", "onShow", "onClick", "onClose");
    }

    @Test
    public void splash() throws Exception {
        BSplash ad = new BSplash(activity);
        ad.setParam(new AdParam.Splash());
        ad.setAdPlacement(placement(1, "csj-splash"));
        ad.setListener(listener(BSplashListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity, container));
        idle(500);
        clickThenClose(container);
        assertInOrder("onLoad", "onShow", "onClick", "onClose");
    }

    @Test
    public void interstitial() throws Exception {
        BInterstitial ad = new BInterstitial(activity);
        ad.setParam(new AdParam.Interstitial());
        ad.setAdPlacement(placement(2, "csj-interstitial"));
        ad.setListener(listener(BInterstitialListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity));
        idle(500);
        // Interstitial, full-video and reward-video ads are shown with only the activity, so their
        // views are searched for under the activity's content view rather than the container.
        clickThenClose(activity.findViewById(android.R.id.content));
        assertInOrder("onLoad", "onShow", "onClick", "onClose");

        // The placement is free again: the next load is not refused as busy.
        events.clear();
        ad.load();
        loaded();
    }

    @Test
    public void showTakesTheBestPricedFillThatHasNotExpired() throws Exception {
        // Three fills: csj-low at 1.0, csj-high at 3.0, and csj-stale at 9.0 whose cache time is 1
        // ms; hierarchyLimit is 2 here.
        AdPlacement placement = new Gson().fromJson("{\"placementId\":\"30102\",\"format\":2,\"hierarchyLimit\":2,"
                + "\"totalOverLoadTimeMs\":10000,\"adUnitList\":["
                + "{\"unitId\":\"csj-low\",\"price\":1.0,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000},"
                + "{\"unitId\":\"csj-high\",\"price\":3.0,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000},"
                + "{\"unitId\":\"csj-stale\",\"price\":9.0,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":1}]}", AdPlacement.class);
        // All three units get the placement id and the same provider type, as in placement().
        for (AdPlacement.AdUnit unit : placement.getAdUnitList()) {
            unit.setPlacementId("30102");
            unit.setAdProviderType(AdProviderType.CSJ);
        }
        BInterstitial ad = new BInterstitial(activity);
        ad.setParam(new AdParam.Interstitial());
        ad.setAdPlacement(placement);
        ad.setListener(listener(BInterstitialListener.class));
        ad.load();
        loaded();
        // Advances the looper clock by a second and real time by 5 ms, both past csj-stale's 1 ms
        // cache time. That fill has therefore expired whichever clock the expiry check reads, and
        // show is expected to skip 9.0 and take 3.0 over 1.0.
        idle(1000);
        Thread.sleep(5);

        assertTrue(ad.show(activity));
        idle(500);
        // The shown unit is read from the BAdInfo passed to onShow.
        assertEquals("csj-high", ((BAdInfo) lastArg.get("onShow")).getAdUnit().getUnitId());
    }

    /**
     * Three bidding units and no waterfall, the placement naming no bidding timeout: the best bid
     * is loaded and wins, the other two are told they lost. Each network starts with its unit's app id.
     */
    @Test
    public void biddingOnlyPlacementLoadsTheBestBidAndTellsTheOthersTheyLost() throws Exception {
        // Here the provider types and app ids come from the JSON, one per network, and biddingType
        // 2 on every unit leaves no waterfall units; 12.5 is the highest price, so unit 1201
        // should be the one loaded.
        AdPlacement placement = new Gson().fromJson("{\"placementId\":\"30202\",\"format\":2,\"hierarchyLimit\":1,"
                + "\"totalOverLoadTimeMs\":10000,\"adUnitList\":["
                + "{\"unitId\":\"1201\",\"adProviderType\":\"GDT\",\"appId\":\"gdt-app\",\"price\":12.5,\"biddingType\":2},"
                + "{\"unitId\":\"1202\",\"adProviderType\":\"CSJ\",\"appId\":\"csj-app\",\"price\":8.0,\"biddingType\":2},"
                + "{\"unitId\":\"1203\",\"adProviderType\":\"KS\",\"appId\":\"ks-app\",\"price\":5.0,\"biddingType\":2}]}",
                AdPlacement.class);
        for (AdPlacement.AdUnit unit : placement.getAdUnitList()) {
            unit.setPlacementId("30202");
        }
        BInterstitial ad = new BInterstitial(activity);
        ad.setParam(new AdParam.Interstitial());
        ad.setAdPlacement(placement);
        ad.setListener(listener(BInterstitialListener.class));
        ad.load();
        loaded();
        // The loaded unit is read from the BAdInfo passed to onLoad.
        assertEquals("1201", ((BAdInfo) lastArg.get("onLoad")).getAdUnit().getUnitId());
        // Each provider logs its bidding notices under its own tag; exactly one win for the 12.5
        // unit and one loss each for the other two means that no unit was notified twice or left
        // out.
        assertEquals(1, ShadowLog.getLogsForTag("GdtStandIn").stream().filter(log -> log.msg.contains(" win ")).count());
        assertEquals(1, ShadowLog.getLogsForTag("CsjStandIn").stream().filter(log -> log.msg.contains(" loss ")).count());
        assertEquals(1, ShadowLog.getLogsForTag("KsStandIn").stream().filter(log -> log.msg.contains(" loss ")).count());
    }

    @Test
    public void fullVideo() throws Exception {
        BFullVideo ad = new BFullVideo(activity);
        ad.setParam(new AdParam.FullVideo());
        ad.setAdPlacement(placement(3, "csj-full"));
        ad.setListener(listener(BFullVideoListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity));
        idle(500);
        clickThenClose(activity.findViewById(android.R.id.content));
        assertInOrder("onLoad", "onShow", "onClick", "onClose");
    }

    @Test
    public void rewardVideo() throws Exception {
        BRewardVideo ad = new BRewardVideo(activity);
        ad.setParam(new AdParam.RewardVideo());
        ad.setAdPlacement(placement(4, "csj-reward"));
        ad.setListener(listener(BRewardVideoListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity));
        idle(500);
        clickThenClose(activity.findViewById(android.R.id.content));
        // Reward video also reports onReward, which is expected between onShow and onClick.
        assertInOrder("onLoad", "onShow", "onReward", "onClick", "onClose");
    }

    @Test
    public void nativeAd() throws Exception {
        BNative ad = new BNative(activity);
        AdParam.Native param = new AdParam.Native();
        // The native param is given a default native view to render the fill into.
        param.setDefaultBaseNativeView(new CsjCommonNativeView());
        ad.setParam(param);
        ad.setAdPlacement(placement(5, "csj-native"));
        ad.setListener(listener(BNativeListener.class));
        ad.load();
        loaded();
        BAdInfo info = (BAdInfo) lastArg.get("onLoad");
        // Native show takes one ad bean from those listed in the onLoad info; the first one is
        // used.
        boolean shown = ad.show(activity, container, info.getAdNativeBeanListForLoad().get(0));
        assertTrue(events.toString(), shown);
        idle(500);
        clickThenClose(container);
        assertInOrder("onLoad", "onShow", "onClick", "onClose");
    }

    @Test
    public void videoPatch() throws Exception {
        BVideoPatch ad = new BVideoPatch(activity);
        ad.setParam(new AdParam.VideoPatch());
        ad.setAdPlacement(placement(6, "csj-patch"));
        ad.setListener(listener(BVideoPatchListener.class));
        ad.load();
        loaded();
        assertTrue(ad.show(activity, container));
        idle(500);
        clickThenClose(container);
        assertInOrder("onLoad", "onShow", "onClick", "onClose");
    }
}
