package com.ralbetec.jalnoren.ad.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.csj.R;

import adsdk.Placeholder;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the network tests share: JalnoRenAd started with an app id for each network (the providers
 * come from the manifest), a resumed Activity with a container, listeners that write down the
 * callbacks they get ("onLoad", "onShow", ...), and the taps a user makes on the ad the network
 * shows (the ad itself, its "Close" button).
 */
public final class NetworkTestSupport extends ExternalResource {
    Activity activity;
    FrameLayout container;
    final List<String> events = new ArrayList<>();
    final Map<String, Object[]> lastArgs = new HashMap<>();

    @Override
    protected void before() {
        AdConfig config = new AdConfig();
        config.setBaiduAppId("baidu-app");
        config.setCsjAppId("csj-app");
        config.setGdtAppId("gdt-app");
        config.setKsAppId("ks-app");
        JalnoRenAd.getInstance().init(RuntimeEnvironment.getApplication(), config);
        idle();
        // The stand-ins' tracker of the resumed Activity: the device creates the manifest's
        // content providers as the app starts, Robolectric leaves that to the test.
        Robolectric.setupContentProvider(Placeholder.Tracker.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, -1, -1);
    }

    /**
     * The loader keeps the providers it made (and the types it found none for) for the life of the
     * process; each test starts its own, so that each network's init runs for the test's own
     * Application.
     */
    @Override
    protected void after() {
        try {
            Field cache = AdProviderLoader.class.getDeclaredField("adProviderMap");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            events.add(method.getName().endsWith("Fail") ? method.getName() + " " + args[1] : method.getName());
            lastArgs.put(method.getName(), args);
            return null;
        });
    }

    static <P extends AdParam.Base> P param(P param, AdProviderType type, String unitId, int hybridType) {
        param.setAdProviderType(type);
        param.setAdUnitId(unitId);
        param.setPlacementId("1");
        param.setHybridType(hybridType);
        return param;
    }

    /**
     * Taps the ad under the root, then closes it: the "Close" button of the network's own view, or
     * the action button and the dislike mark of a native template.
     */
    void clickThenClose(View root) {
        View close = findClose(root);
        View ad = close == null ? null : (View) close.getParent();
        if (close == null) {
            ad = root.findViewById(R.id.btn_native_creative);
            close = root.findViewById(R.id.img_native_dislike);
        }
        if (ad == null) {
            ad = root.findViewById(R.id.btn_creative);
            close = root.findViewById(R.id.iv_dislike);
        }
        if (ad == null) {
            // A template the network draws by itself, with nothing to tap: it runs out its time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return;
        }
        ad.performClick();
        idle();
        close.performClick();
        idle();
    }

    List<String> banner(AdProviderType type, String unitId, int hybridType, BaseNativeView view) {
        AdParam.Banner p = param(new AdParam.Banner(), type, unitId, hybridType);
        p.setContainer(container);
        p.setDefaultBaseNativeView(view);
        JalnoRenAd.getInstance().loadBanner(activity, p, listener(IAdListener.BannerListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isBannerLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showBanner(activity, p));
        idle();
        clickThenClose(container);
        return drain();
    }

    List<String> splash(AdProviderType type, String unitId, int hybridType, BaseNativeView view) {
        showSplash(type, unitId, hybridType, view);
        clickThenClose(container);
        // A native splash has no close of its own: its skip countdown ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return drain();
    }

    /** Loads a splash into the container and shows it; the param names it for later calls. */
    AdParam.Splash showSplash(AdProviderType type, String unitId, int hybridType, BaseNativeView view) {
        AdParam.Splash p = param(new AdParam.Splash(), type, unitId, hybridType);
        p.setContainer(container);
        p.setDefaultBaseNativeView(view);
        JalnoRenAd.getInstance().loadSplash(activity, p, listener(IAdListener.SplashListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isSplashLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showSplash(activity, p));
        idle();
        return p;
    }

    List<String> interstitial(AdProviderType type, String unitId, int hybridType, BaseNativeView view) {
        AdParam.Interstitial p = param(new AdParam.Interstitial(), type, unitId, hybridType);
        p.setDefaultBaseNativeView(view);
        JalnoRenAd.getInstance().loadInterstitial(activity, p, listener(IAdListener.InterstitialListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isInterstitialLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showInterstitial(activity, p));
        idle();
        clickThenClose(screen());
        return drain();
    }

    List<String> fullVideo(AdProviderType type, String unitId) {
        AdParam.FullVideo p = param(new AdParam.FullVideo(), type, unitId, 0);
        JalnoRenAd.getInstance().loadFullVideo(activity, p, listener(IAdListener.FullVideoListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isFullVideoLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showFullVideo(activity, p));
        idle();
        clickThenClose(screen());
        return drain();
    }

    List<String> rewardVideo(AdProviderType type, String unitId) {
        AdParam.RewardVideo p = param(new AdParam.RewardVideo(), type, unitId, 0);
        JalnoRenAd.getInstance().loadRewardVideo(activity, p, listener(IAdListener.RewardVideoListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isRewardVideoLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity, p));
        idle();
        clickThenClose(screen());
        return drain();
    }

    List<String> nativeAd(AdProviderType type, String unitId, BaseNativeView view) {
        AdParam.Native p = param(new AdParam.Native(), type, unitId, 0);
        p.setDefaultBaseNativeView(view);
        JalnoRenAd.getInstance().loadNative(activity, p, listener(IAdListener.NativeListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isNativeLoaded(activity, p));
        AdNativeBean bean = ((BAdInfo) lastArgs.get("onLoad")[1]).getAdNativeBeanListForLoad().get(0);
        assertTrue(JalnoRenAd.getInstance().showNative(activity, p, container, bean));
        idle();
        clickThenClose(container);
        return drain();
    }

    List<String> videoPatch(AdProviderType type, String unitId, int hybridType, BaseNativeView view) {
        AdParam.VideoPatch p = param(new AdParam.VideoPatch(), type, unitId, hybridType);
        p.setContainer(container);
        p.setDefaultBaseNativeView(view);
        JalnoRenAd.getInstance().loadVideoPatch(activity, p, listener(IAdListener.VideoPatchListener.class));
        idle();
        assertTrue(events.toString(), JalnoRenAd.getInstance().isVideoPatchLoaded(activity, p));
        assertTrue(JalnoRenAd.getInstance().showVideoPatch(activity, p));
        idle();
        clickThenClose(container);
        return drain();
    }

    private List<String> drain() {
        List<String> copy = new ArrayList<>(events);
        events.clear();
        lastArgs.clear();
        container.removeAllViews();
        return copy;
    }

    /** The events hold the expected ones in this order (others may come in between). */
    static void assertInOrder(List<String> events, String... expected) {
        int at = 0;
        for (String event : events) {
            if (at < expected.length && expected[at].equals(event)) {
                at++;
            }
        }
        assertEquals(events.toString(), expected.length, at);
    }

    static void assertJob(List<String> events) {
        assertInOrder(events, "onLoad", "onShow", "onClick", "onClose");
    }

    View screen() {
        return activity.findViewById(android.R.id.content);
    }

    private static View findClose(View view) {
        if (view instanceof TextView && "Close".contentEquals(((TextView) view).getText())) {
            return view;
        }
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
}
