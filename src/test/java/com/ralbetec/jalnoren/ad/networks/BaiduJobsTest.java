package com.ralbetec.jalnoren.ad.networks;

import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertInOrder;
import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertJob;
import static com.ralbetec.jalnoren.ad.core.AdProviderType.BAIDU;

import com.ralbetec.jalnoren.ad.csj.view.CsjBannerNativeView;
import com.ralbetec.jalnoren.ad.csj.view.CsjCommonNativeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Baidu formats through JalnoRenAd with the provider from the manifest: load, show in a container,
 * click, close; one test a format, its hybrid types together. Baidu has no template views of its own,
 * so its native formats borrow CSJ's.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduJobsTest {
    @Rule
    public final NetworkTestSupport t = new NetworkTestSupport();

    @Test
    public void banner() {
        assertJob(t.banner(BAIDU, "baidu-banner", 1, new CsjBannerNativeView()));
    }

    @Test
    public void splash() {
        assertJob(t.splash(BAIDU, "baidu-splash", 0, null));
        assertJob(t.splash(BAIDU, "baidu-splash", 1, new CsjCommonNativeView()));
    }

    @Test
    public void interstitial() {
        assertJob(t.interstitial(BAIDU, "baidu-interstitial", 0, null));
        assertJob(t.interstitial(BAIDU, "baidu-interstitial", 1, new CsjCommonNativeView()));
    }

    @Test
    public void fullVideo() {
        assertJob(t.fullVideo(BAIDU, "baidu-full"));
    }

    @Test
    public void rewardVideo() {
        assertInOrder(t.rewardVideo(BAIDU, "baidu-reward"), "onLoad", "onShow", "onReward", "onClick", "onClose");
    }

    @Test
    public void nativeAd() {
        assertJob(t.nativeAd(BAIDU, "baidu-native", new CsjCommonNativeView()));
    }

    @Test
    public void videoPatch() {
        // The template view reports neither show nor click; the patch runs out its time.
        assertInOrder(t.videoPatch(BAIDU, "baidu-patch", 1, null), "onLoad", "onClose");
        assertJob(t.videoPatch(BAIDU, "baidu-patch", 2, new CsjCommonNativeView()));
    }
}
