/*
 * Runs each KS format through the shared rule's load, show, click and close flow and checks the
 * callback order. Banner and video patch are tried only with hybrid type 1 and a KS template view.
 * Splash and interstitial are tried with type 0 and with type 1.
 */
package com.ralbetec.jalnoren.ad.networks;

import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertInOrder;
import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertJob;
import static com.ralbetec.jalnoren.ad.core.AdProviderType.KS;

import com.ralbetec.jalnoren.ad.ks.view.KsBannerNativeView;
import com.ralbetec.jalnoren.ad.ks.view.KsCommonNativeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * KS formats through JalnoRenAd with the provider from the manifest: load, show in a container,
 * click, close; one test a format, its hybrid types together.
 */
@RunWith(RobolectricTestRunner.class)
public class KsJobsTest {
    @Rule
    public final NetworkTestSupport t = new NetworkTestSupport();

    @Test
    public void banner() {
        // The banner takes its own template view, unlike the other formats here, which share one.
        assertJob(t.banner(KS, "1001", 1, new KsBannerNativeView()));
    }

    @Test
    public void splash() {
        assertJob(t.splash(KS, "1002", 0, null));
        assertJob(t.splash(KS, "1002", 1, new KsCommonNativeView()));
    }

    @Test
    public void interstitial() {
        assertJob(t.interstitial(KS, "1003", 0, null));
        assertJob(t.interstitial(KS, "1003", 1, new KsCommonNativeView()));
    }

    @Test
    public void fullVideo() {
        assertJob(t.fullVideo(KS, "1004"));
    }

    @Test
    public void rewardVideo() {
        // Reward video must also report onReward, between onShow and onClick.
        assertInOrder(t.rewardVideo(KS, "1005"), "onLoad", "onShow", "onReward", "onClick", "onClose");
    }

    @Test
    public void nativeAd() {
        assertJob(t.nativeAd(KS, "1006", new KsCommonNativeView()));
    }

    @Test
    public void videoPatch() {
        assertJob(t.videoPatch(KS, "1007", 1, new KsCommonNativeView()));
    }
}
