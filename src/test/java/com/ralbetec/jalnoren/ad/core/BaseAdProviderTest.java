/*
 * Pins down the behaviour of BaseAdProvider and its helpers, using TestAdProvider and
 * RecordingListener. The tests cover helper caching per param, how the init state decides between
 * failing, waiting and loading, the order of the show-limit checks and their codes, and provider
 * lookup through manifest meta-data. Listener events are asserted as exact lists, so both the
 * codes and their order matter. The last test clears the loader's static cache by reflection, so
 * the lookup runs again against edited meta-data.
 */
package com.ralbetec.jalnoren.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The rules every facade job rests on: one helper per param, the init states gating loads, the
 * show-limit checks, and the providers found through the manifest meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdProviderTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Helpers and loads post through ThreadHelper, which needs init before use.
        ThreadHelper.init();
    }

    /**
     * Each call builds a new param. Equal unit ids must still map to the same cached helper, as
     * the next assertions check.
     */
    private static AdParam.Interstitial interstitial(String unitId) {
        AdParam.Interstitial param = new AdParam.Interstitial();
        param.setAdProviderType(AdProviderType.TOPON);
        param.setAdUnitId(unitId);
        param.setPlacementId("21");
        return param;
    }

    @Test
    public void helperIsBuiltOncePerParamAndLoadsOnlyWhenInitAllows() {
        TestAdProvider provider = new TestAdProvider();
        BaseHelper helper = provider.getBaseHelper(context, interstitial("u1"));
        assertSame(helper, provider.getBaseHelper(context, interstitial("u1")));
        assertNotSame(helper, provider.getBaseHelper(context, interstitial("u2")));
        assertEquals("21", helper.getPlacementId());
        // TestAdProvider gives no helper class for a splash param, so none is built.
        assertNull(provider.getBaseHelper(context, new AdParam.Splash()));

        RecordingListener listener = new RecordingListener();
        // This init never gets answered and only marks the provider as initing. A load whose param
        // has no app id of its own then fails at once with 50022 instead of waiting, as loads do
        // in the next test.
        provider.init(context, "app", "", null);
        provider.loadInterstitial(context, interstitial("u1"), listener);
        assertEquals(List.of("requestFail 50022"), listener.events);

        // failInit sets the failed status and message directly. The next load reports 50011 and
        // passes the same message on to the listener.
        provider.failInit("初始化错误 boom");
        listener.events.clear();
        provider.loadInterstitial(context, interstitial("u1"), listener);
        assertEquals(List.of("requestFail 50011"), listener.events);
        assertEquals("初始化错误 boom", listener.lastMessage);

        // Inited is tracked per app id: "app" is inited, "other" is not.
        provider.finishInit("app");
        assertTrue(provider.inited("app"));
        assertFalse(provider.inited("other"));
        listener.events.clear();
        provider.loadInterstitial(context, interstitial("u1"), listener);
        assertEquals(List.of("load"), listener.events);
        // The helper cached earlier for u1 is the one that loaded, once.
        assertEquals(1, ((TestAdProvider.TestHelper) helper).loads);
        assertTrue(provider.isInterstitialLoaded(context, interstitial("u1")));

        listener.events.clear();
        // No helper exists for splash, so the load fails with 50003.
        provider.loadSplash(context, new AdParam.Splash(), listener);
        assertEquals(List.of("requestFail 50003"), listener.events);

        // Destroy unloads the helper and drops it from the cache. The next lookup builds a new
        // one.
        provider.destroyInterstitial(context, interstitial("u1"));
        assertFalse(provider.isInterstitialLoaded(context, interstitial("u1")));
        assertNotSame(helper, provider.getBaseHelper(context, interstitial("u1")));
    }

    @Test
    public void loadsWaitForTheInitOfTheirAppIdWhichRunsOncePerId() {
        TestAdProvider provider = new TestAdProvider();
        RecordingListener listener = new RecordingListener();
        AdParam.Interstitial first = interstitial("u1");
        first.setAppId("app-a");
        first.setAppKey("key-a");
        AdParam.Interstitial second = interstitial("u2");
        second.setAppId("app-a");
        second.setAppKey("key-a");
        provider.loadInterstitial(context, first, listener);
        provider.loadInterstitial(context, second, listener);
        // Nothing reaches the listener while the init is pending.
        assertEquals(List.of(), listener.events);
        provider.answerInit("app-a", true);
        // One successful answer releases both waiting loads.
        assertEquals(List.of("load", "load"), listener.events);
        provider.loadInterstitial(context, first, listener);
        // Three loads with the same id ran only one init.
        assertEquals(List.of("app-a/key-a"), provider.inits);

        // A failed init is told to the loads waiting for it; the next load of that id tries again.
        AdParam.Interstitial other = interstitial("u3");
        other.setAppId("app-b");
        listener.events.clear();
        provider.loadInterstitial(context, other, listener);
        provider.answerInit("app-b", false);
        assertEquals(List.of("requestFail 50011"), listener.events);
        assertEquals("初始化错误 app-b", listener.lastMessage);
        provider.loadInterstitial(context, other, listener);
        // app-b has no key, hence "app-b/null". After the failure, the next load started a second
        // init.
        assertEquals(List.of("app-a/key-a", "app-b/null", "app-b/null"), provider.inits);

        // An id whose init has succeeded still loads at once after another id's init failed.
        listener.events.clear();
        provider.loadInterstitial(context, first, listener);
        assertEquals(List.of("load"), listener.events);
    }

    @Test
    public void showLimitChecksReportTheFirstFailingRule() {
        // A fresh helper, never loaded, with an activity whose life can be ended later in the
        // test.
        TestAdProvider.TestHelper helper = new TestAdProvider.TestHelper(context);
        AdParam.Interstitial param = interstitial("u1");
        RecordingListener listener = new RecordingListener();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);

        // A true result means the show is refused, and each refusal adds one renderFail event.
        // Null activity gives 50018, null container 50019, and an unloaded helper 50017.
        assertTrue(helper.checkShowLimitWithContainer(null, param, listener, container, null));
        assertTrue(helper.checkShowLimitWithContainer(activity, param, listener, null, null));
        assertTrue(helper.checkShowLimitWithContainer(activity, param, listener, container, null));
        AdNativeBean weMedia = new AdNativeBean();
        weMedia.setAdProviderType(AdProviderType.WEMEDIA);
        // A we-media bean passes even with a null container and an unloaded helper.
        assertFalse(helper.checkShowLimitWithContainer(activity, param, listener, null, weMedia));
        helper.loaded = true;
        // Once loaded, activity and container both present, the check passes and adds no event.
        assertFalse(helper.checkShowLimitWithContainer(activity, param, listener, container, null));
        controller.pause().stop().destroy();
        // A destroyed activity is refused with 50028, the fourth and last event.
        assertTrue(helper.checkShowLimit(activity, param, listener, null));
        assertEquals(List.of("renderFail 50018", "renderFail 50019", "renderFail 50017", "renderFail 50028"), listener.events);
    }

    @Test
    public void facadeFindsProvidersThroughManifestMetaData() throws Exception {
        // The App's start already initialised the ad SDK, which looked every provider up once.
        java.lang.reflect.Field cache = AdProviderLoader.class.getDeclaredField("adProviderMap");
        // The loader's static cache already holds providers looked up when the app started, so it
        // is emptied to force a fresh lookup.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
        // Points the TOPON meta-data key at TestAdProvider in the package manager's own data,
        // which the loader reads.
        org.robolectric.Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
                .putString("JALNOREN_AD_TOPON", TestAdProvider.class.getName());
        assertTrue(metaData.containsKey("JALNOREN_AD_OWN"));

        BaseAdProvider provider = AdProviderLoader.loadAdProvider(context, AdProviderType.TOPON);
        assertTrue(provider instanceof TestAdProvider);
        // The second lookup is served from the cache and returns the same instance.
        assertSame(provider, AdProviderLoader.loadAdProvider(context, AdProviderType.TOPON));
        // VUNGLE has no provider here, so the lookup gives null.
        assertNull(AdProviderLoader.loadAdProvider(context, AdProviderType.VUNGLE));
        assertTrue(JalnoRenAd.getInstance().isSupportAdProvider(context, AdProviderType.TOPON));

        // true asks for personalised ads: the providers are told not to disable them
        JalnoRenAd.getInstance().updatePersonalData(context, true);
        // The provider receives the inverse of the facade's argument: true here arrives as disable
        // false.
        assertEquals(Boolean.FALSE, TestAdProvider.lastPersonalData);
        assertFalse(JalnoRenAd.getInstance().getAdConfig().isDisablePersonalData());
        JalnoRenAd.getInstance().updatePersonalData(context, false);
        assertEquals(Boolean.TRUE, TestAdProvider.lastPersonalData);
    }
}
