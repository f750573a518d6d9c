/*
 * Runs each GDT format through the shared rule's load, show, click and close flow, with GDT's own
 * template views for the hybrid types that take one. Two splash tests also drive the host's
 * lifecycle through JalnoRenAd. In one, a close that comes while the host is paused is held until
 * resume; in the other, destroying a showing native splash still reports onClose.
 */
package com.ralbetec.jalnoren.ad.networks;

import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertInOrder;
import static com.ralbetec.jalnoren.ad.networks.NetworkTestSupport.assertJob;
import static com.ralbetec.jalnoren.ad.core.AdProviderType.GDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

import com.ralbetec.jalnoren.ad.gdt.view.GdtBannerNativeView;
import com.ralbetec.jalnoren.ad.gdt.view.GdtCommonNativeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GDT formats through JalnoRenAd with the provider from the manifest: load, show in a container,
 * click, close; one test a format, its hybrid types together.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtJobsTest {
    @Rule
    public final NetworkTestSupport t = new NetworkTestSupport();

    @Test
    public void banner() {
        assertJob(t.banner(GDT, "gdt-banner", 0, null));
        assertJob(t.banner(GDT, "gdt-banner", 1, new GdtBannerNativeView()));
    }

    @Test
    public void splash() {
        assertJob(t.splash(GDT, "gdt-splash", 0, null));
        assertJob(t.splash(GDT, "gdt-splash", 1, new GdtCommonNativeView()));
        assertJob(t.splash(GDT, "gdt-splash", 2, null));
    }

    /** The host resumes while the splash shows: it stays; a close while paused waits for resume. */
    @Test
    public void splashClosesOnlyAfterADismissWhileTheHostWasPaused() {
        // The splash is left on screen, and the events so far hold its load and show.
        AdParam.Splash p = t.showSplash(GDT, "gdt-splash", 0, null);
        // Resuming while the splash shows must not close it.
        JalnoRenAd.getInstance().resume(t.activity, p);
        NetworkTestSupport.idle();
        assertEquals(t.events.toString(), -1, t.events.indexOf("onClose"));
        JalnoRenAd.getInstance().pause(t.activity, p);
        // The user taps and closes while the host is paused, and onClose stays pending.
        t.clickThenClose(t.container);
        assertEquals(t.events.toString(), -1, t.events.indexOf("onClose"));
        // Only the resume, with the looper run, delivers the held close.
        JalnoRenAd.getInstance().resume(t.activity, p);
        NetworkTestSupport.idle();
        assertTrue(t.events.toString(), t.events.contains("onClose"));
    }

    /** A native splash destroyed while it shows still tells its caller that it closed. */
    @Test
    public void aNativeSplashDestroyedWhileItShowsReportsItsClose() {
        AdParam.Splash p = t.showSplash(GDT, "gdt-splash", 1, new GdtCommonNativeView());
        assertEquals(t.events.toString(), -1, t.events.indexOf("onClose"));
        // No tap closes the splash here; the destroy alone must produce onClose.
        JalnoRenAd.getInstance().destroySplash(t.activity, p);
        assertTrue(t.events.toString(), t.events.contains("onClose"));
    }

    @Test
    public void interstitial() {
        assertJob(t.interstitial(GDT, "gdt-interstitial", 0, null));
        assertJob(t.interstitial(GDT, "gdt-interstitial", 1, new GdtCommonNativeView()));
    }

    @Test
    public void fullVideo() {
        assertJob(t.fullVideo(GDT, "gdt-full"));
    }

    @Test
    public void rewardVideo() {
        assertInOrder(t.rewardVideo(GDT, "gdt-reward"), "onLoad", "onShow", "onReward", "onClick", "onClose");
    }

    @Test
    public void nativeAd() {
        assertJob(t.nativeAd(GDT, "gdt-native", new GdtCommonNativeView()));
    }

    @Test
    public void videoPatch() {
        // Video patch without a view uses hybrid type 2; the template view goes with type 1.
        assertJob(t.videoPatch(GDT, "gdt-patch", 2, null));
        assertJob(t.videoPatch(GDT, "gdt-patch", 1, new GdtCommonNativeView()));
    }
}
