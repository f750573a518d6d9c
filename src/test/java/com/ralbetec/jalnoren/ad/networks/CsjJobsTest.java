/*
 * Runs each CSJ format through the shared rule's load, show, click and close flow and checks that
 * the callbacks arrive in that order. Banner and splash are tried with hybrid types 0, 1 and 2,
 * and interstitial and video patch with two types each. A CSJ template view is passed for hybrid
 * type 1 and for native.
 */
package com.ralbetec.jalnoren.ad.networks;

import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertInOrder;
import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertJob;
import static com.ralbetec.jalnoren.ad.core.AdProviderType.CSJ;

import com.ralbetec.jalnoren.ad.csj.view.CsjBannerNativeView;
import com.ralbetec.jalnoren.ad.csj.view.CsjCommonNativeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CSJ formats through JalnoRenAd with the provider from the manifest: load, show in a container,
 * click, close; one test a format, its hybrid types together.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjJobsTest {
    /**
     * The rule starts JalnoRenAd and a fresh Activity with a container before each test, and
     * clears the loader's provider cache after it.
     */
    @Rule
    public final NetworkTestSupport t = new NetworkTestSupport();

    @Test
    public void banner() {
        assertJob(t.banner(CSJ, "csj-banner", 0, null));
        assertJob(t.banner(CSJ, "csj-banner", 1, new CsjBannerNativeView()));
        assertJob(t.banner(CSJ, "csj-banner", 2, null));
    }

    @Test
    public void splash() {
        assertJob(t.splash(CSJ, "csj-splash", 0, null));
        assertJob(t.splash(CSJ, "csj-splash", 1, new CsjCommonNativeView()));
        assertJob(t.splash(CSJ, "csj-splash", 2, null));
    }

    @Test
    public void interstitial() {
        assertJob(t.interstitial(CSJ, "csj-interstitial", 0, null));
        assertJob(t.interstitial(CSJ, "csj-interstitial", 1, new CsjCommonNativeView()));
    }

    @Test
    public void fullVideo() {
        assertJob(t.fullVideo(CSJ, "csj-full"));
    }

    @Test
    public void rewardVideo() {
        // Reward video must also report onReward, between onShow and onClick.
        assertInOrder(t.rewardVideo(CSJ, "csj-reward"),
                "onLoad", "onShow", "onReward", "onClick", "onClose");
    }

    @Test
    public void nativeAd() {
        assertJob(t.nativeAd(CSJ, "csj-native", new CsjCommonNativeView()));
    }

    @Test
    public void videoPatch() {
        // Video patch uses hybrid type 0 without a view and type 1 with the template view.
        assertJob(t.videoPatch(CSJ, "csj-patch", 0, null));
        assertJob(t.videoPatch(CSJ, "csj-patch", 1, new CsjCommonNativeView()));
    }
}
