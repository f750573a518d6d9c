/*
 * Checks the rules the per-network jobs depend on, using the shared rule for a started JalnoRenAd
 * and a resumed Activity. It covers which providers come up from the manifest and how the
 * personalised-ads switch reaches Baidu. It also covers how CSJ's init reports an empty and a real
 * app id, and which helper class each provider picks for a param type and hybrid type. Finally, it
 * checks how a failing Baidu banner reports, and what prices and results each network's bidding
 * util passes on, recorded through interface proxies.
 */
package com.ralbetec.jalnoren.ad.networks;

import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.idle;
import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.comm.pi.IBidding;
import com.ralbetec.jalnoren.ad.baidu.BaiduProvider;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduBannerHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.BaiduNativeExpressVideoHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.HybridVideoPatchAltHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.csj.CsjProvider;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjSplashHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.AdLoadManager;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridSplashFeedHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridSplashHelper;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.gdt.GdtProvider;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtSplashHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.InterstitialAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.GdtNativeExpressVideoHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.InterstitialHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.SplashHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.SplashHybridAdapterV2;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.VideoPatchHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;
import com.ralbetec.jalnoren.ad.ks.KsProvider;
import com.ralbetec.jalnoren.ad.ks.adapter.KsNativeAdHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.SplashHelper2;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules the network jobs rest on: init through the manifest, the personalised-ads switch, the
 * helper chosen by param type and hybrid type, and the bidding prices and results each network is
 * told.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    @Rule
    public final NetworkTestSupport t = new NetworkTestSupport();

    @Test
    public void networksStartFromTheManifestAndFollowThePersonalisedAdsSwitch() {
        // All four providers must be found for the rule's Activity once init has run.
        for (AdProviderType type : new AdProviderType[]{AdProviderType.BAIDU, AdProviderType.CSJ,
                AdProviderType.GDT, AdProviderType.KS}) {
            assertTrue(type.name(), JalnoRenAd.getInstance().isSupportAdProvider(t.activity, type));
        }
        // KS hands out its loader only once its SDK has started.
        assertTrue(com.kwad.sdk.api.KsAdSDK.getLoadManager() != null);
        // The switch is inverted on Baidu's side: false here sets its limit-personal-ads flag, and
        // true clears it.
        JalnoRenAd.getInstance().updatePersonalData(t.activity, false);
        assertTrue(com.baidu.mobads.sdk.api.MobadsPermissionSettings.getLimitPersonalAdsStatus());
        JalnoRenAd.getInstance().updatePersonalData(t.activity, true);
        assertFalse(com.baidu.mobads.sdk.api.MobadsPermissionSettings.getLimitPersonalAdsStatus());

        // An empty app id starts nothing; a failed CSJ start is kept and reported.
        List<String> results = new ArrayList<>();
        // Records only the callback names, in the order they arrive.
        BaseAdProvider.IInitCallback callback = (BaseAdProvider.IInitCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{BaseAdProvider.IInitCallback.class},
                (proxy, method, args) -> results.add(method.getName()));
        // The empty app id goes first, then a real one. Idling lets callbacks posted to the main
        // looper arrive before the check.
        new CsjProvider().init(t.activity, "", "", callback);
        new CsjProvider().init(t.activity, "csj-app", "", callback);
        idle();
        assertEquals(List.of("onFail", "onSuccess"), results);
    }

    @Test
    public void helperFollowsParamTypeAndHybridType() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row holds a provider, a param, a hybrid type, and the helper class expected, or
        // null where that provider has no helper for the pair.
        Object[][] routes = {
                {new BaiduProvider(), new AdParam.Banner(), 0, BaiduBannerHelper.class},
                {new BaiduProvider(), new AdParam.VideoPatch(), 1, BaiduNativeExpressVideoHelper.class},
                {new BaiduProvider(), new AdParam.VideoPatch(), 2, HybridVideoPatchAltHelper.class},
                {new BaiduProvider(), new AdParam.VideoPatch(), 0, null},
                {new CsjProvider(), new AdParam.Banner(), 0, CsjBannerHelper.class},
                {new CsjProvider(), new AdParam.Banner(), 1, HybridBannerHelper.class},
                {new CsjProvider(), new AdParam.Banner(), 2, AdLoadManager.class},
                {new CsjProvider(), new AdParam.Splash(), 0, CsjSplashHelper.class},
                {new CsjProvider(), new AdParam.Splash(), 1, HybridSplashFeedHelper.class},
                {new CsjProvider(), new AdParam.Splash(), 2, HybridSplashHelper.class},
                {new GdtProvider(), new AdParam.Splash(), 0, GdtSplashHelper.class},
                {new GdtProvider(), new AdParam.Splash(), 1, SplashHybridAdapter.class},
                {new GdtProvider(), new AdParam.Splash(), 2, SplashHybridAdapterV2.class},
                {new GdtProvider(), new AdParam.Interstitial(), 0, InterstitialAdapter.class},
                {new GdtProvider(), new AdParam.Interstitial(), 1, InterstitialHybridAdapter.class},
                {new GdtProvider(), new AdParam.VideoPatch(), 1, VideoPatchHybridAdapter.class},
                {new GdtProvider(), new AdParam.VideoPatch(), 2, GdtNativeExpressVideoHelper.class},
                {new GdtProvider(), new AdParam.Banner(), 2, null},
                {new KsProvider(), new AdParam.Splash(), 0, SplashHelper2.class},
                {new KsProvider(), new AdParam.Native(), 2, KsNativeAdHelper.class},
                {new KsProvider(), new AdParam.Banner(), 0, null},
                {new KsProvider(), new AdParam.NativeExpress(), 0, null},
        };
        for (Object[] route : routes) {
            BaseAdProvider provider = (BaseAdProvider) route[0];
            AdParam.Base param = (AdParam.Base) route[1];
            // The hybrid type is set before the lookup because it alone separates rows with the
            // same provider and param type.
            param.setHybridType((Integer) route[2]);
            String name = provider.getClass().getSimpleName() + " " + param.getClass().getSimpleName() + " " + route[2];
            // getHelperClass and the helper built by getBaseHelper must agree, and a null class
            // must mean no helper at all.
            assertEquals(name, route[3], provider.getHelperClass(context, param));
            if (route[3] == null) {
                assertNull(name, provider.getBaseHelper(context, param));
            } else {
                assertEquals(name, route[3], provider.getBaseHelper(context, param).getClass());
            }
        }
    }

    @Test
    public void baiduBannerFailsOnceAndPollingAddsNoFailure() {
        // A Baidu banner with hybrid type 0 fails with code 50003 in both failure callbacks.
        AdParam.Banner p = param(new AdParam.Banner(), AdProviderType.BAIDU, "baidu-banner", 0);
        p.setContainer(t.container);
        JalnoRenAd.getInstance().loadBanner(t.activity, p, t.listener(IAdListener.BannerListener.class));
        idle();
        // Two load checks and a further idle leave exactly the two failure callbacks, so polling
        // adds no new failure.
        assertFalse(JalnoRenAd.getInstance().isBannerLoaded(t.activity, p));
        assertFalse(JalnoRenAd.getInstance().isBannerLoaded(t.activity, p));
        idle();
        assertEquals(List.of("onRequestFail 50003", "onFail 50003"), t.events);
    }

    @Test
    public void biddingPricesAndResultsReachEachNetworkInItsUnits() {
        AdPlacement.AdUnit unit = new Gson().fromJson("{\"biddingType\":2}", AdPlacement.AdUnit.class);
        // A price of "250" is read as 2.5, a hundredth of the number.
        CsjBiddingUtil.applyBiddingPrice(unit, Map.of("price", "250"));
        assertEquals(2.5f, unit.getPrice(), 0f);
        // A non-integer string such as "12.5" leaves the earlier price of 2.5 in place.
        CsjBiddingUtil.applyBiddingPrice(unit, Map.of("price", "12.5"));
        assertEquals(2.5f, unit.getPrice(), 0f);

        List<String> told = new ArrayList<>();
        TTClientBidding csj = (TTClientBidding) recorder(TTClientBidding.class, told);
        // For CSJ, a win at 2 is told as 200.0, and a loss with reason 1 to GDT is told as null,
        // 102 and "ylh".
        CsjBiddingUtil.reportBiddingResult(result(true, 2f, 0, null), csj);
        CsjBiddingUtil.reportBiddingResult(result(false, 0f, 1, AdProviderType.GDT), csj);
        IBidding gdt = (IBidding) recorder(IBidding.class, told);
        // For GDT, a win at 12.345 is sent as 1234, the price times 100 without its fraction. A
        // loss at 3 with reason 7 to OWN is sent as 300, 10001 and 3.
        GdtBiddingUtil.sendBiddingResult(result(true, 12.345f, 0, null), gdt);
        GdtBiddingUtil.sendBiddingResult(result(false, 3f, 7, AdProviderType.OWN), gdt);
        KsNativeAd ks = (KsNativeAd) recorder(KsNativeAd.class, told);
        // For KS, a win with a second price sends the second price, 4 as 400, not the winning 5.
        AdBiddingResult second = result(true, 5f, 0, null);
        second.setSecondPrice(4f);
        KsBiddingUtil.reportNativeBidding(second, ks);
        // A loss at 6 with reason 1 to CSJ reports 2 and a reason whose winEcpm is 600.
        KsBiddingUtil.reportNativeBidding(result(false, 6f, 1, AdProviderType.CSJ), ks);
        // The list is in call order, and six results give six entries, one call each.
        assertEquals(List.of("win [200.0]", "loss [null, 102, ylh]",
                "sendWinNotification [1234]", "sendLossNotification [300, 10001, 3]",
                "setBidEcpm [400]", "reportAdExposureFailed [2, 600]"), told);
    }

    /**
     * Builds a bidding result; the winner is left null for the wins above.
     */
    private static AdBiddingResult result(boolean win, float price, int lossReason, AdProviderType winner) {
        AdBiddingResult result = new AdBiddingResult();
        result.setWin(win);
        result.setPrice(price);
        result.setLossReason(lossReason);
        result.setWinAdProviderType(winner);
        return result;
    }

    /**
     * Builds a proxy over a network's bidding interface that logs each call as its name and
     * argument list, and returns null. A KS AdExposureFailedReason argument is logged as its
     * winEcpm field so the log compares as text. A call with no arguments logs [].
     */
    private static Object recorder(Class<?> type, List<String> told) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            List<Object> shown = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                shown.add(arg instanceof com.kwad.sdk.api.model.AdExposureFailedReason
                        ? ((com.kwad.sdk.api.model.AdExposureFailedReason) arg).winEcpm : arg);
            }
            told.add(method.getName() + " " + shown);
            return null;
        });
    }
}
