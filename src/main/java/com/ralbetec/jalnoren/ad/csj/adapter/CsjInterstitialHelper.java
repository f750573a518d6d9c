/*
 * Adapts CSJ full-screen video ads to the shared interstitial helper. load builds an AdSlot from
 * the interstitial parameters and asks a TTAdNative for one ad. FullScreenLoadListener stores the
 * returned ad, applies its bidding price and reports the load, and FullScreenInteractionListener
 * forwards show, click and close events to the base helper's callbacks. The ad object and the
 * adLoaded flag are the state shared by the listeners, show, isLoaded and the bidding methods.
 * Methods that begin with PatchProxy.proxy return early whenever it reports a supported Robust
 * patch.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class CsjInterstitialHelper extends BaseInterstitialHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Loader created on each load call and dropped by destroyAd; it is replaced rather than reused
     * between requests.
     */
    private TTAdNative adNative;
    /**
     * Package-private so the nested load listener can write it; show, setBiddingPrice and
     * setBiddingResult all read it.
     */
    TTFullScreenVideoAd fullScreenAd;
    /**
     * True only between a successful load callback and the next show or load, so isLoaded needs
     * both this flag and a non-null ad.
     */
    boolean adLoaded;

    public CsjInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "destroy()",
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception from clearing the references is swallowed, so destroy never throws to its
        // caller.
        try {
            destroyAd();
            this.adNative = null;
        } catch (Exception unused) {
        }
    }

    @Override
    public void destroyAd() {
        // Only references are dropped here; the SDK ad object gets no release call from this
        // method.
        if (this.fullScreenAd != null) {
            this.fullScreenAd = null;
        }
        this.adNative = null;
    }

    @Override
    public boolean isLoaded() {
        return this.fullScreenAd != null && this.adLoaded;
    }

    @Override
    public void load(Context context, AdParam.Interstitial interstitial, IAdListener.InterstitialListener interstitialListener) {
        if (PatchProxy.proxy(new Object[]{context, interstitial, interstitialListener}, this, changeQuickRedirect, false, "load(Context,AdParam$Interstitial,IAdListener$InterstitialListener)", new Class[]{Context.class, AdParam.Interstitial.class, IAdListener.InterstitialListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.load(context, interstitial, interstitialListener);
        interstitial.getAdProviderType();
        String adUnitId = interstitial.getAdUnitId();
        // A missing unit id fails at once, before the request callback, and no loader is created.
        if (adUnitId == null) {
            callbackRequestFail(interstitial, interstitialListener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Reset before the request so a previous ad is not reported as loaded while this one is
        // pending.
        this.adLoaded = false;
        callbackRequest(interstitial, interstitialListener);
        // Portrait parameters give orientation 1 and landscape parameters give 2.
        int i = !interstitial.isLandscape() ? 1 : 2;
        int specialWidth = interstitial.getSpecialWidth();
        int specialHeight = interstitial.getSpecialHeight();
        // An Activity is swapped for its application context, so this call never hands the
        // Activity to the loader.
        this.adNative = TTAdSdk.getAdManager().createAdNative(context instanceof Activity ? context.getApplicationContext() : context);
        // The special width and height become the accepted express view size, and the request is
        // marked as a preload.
        this.adNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(adUnitId).setSupportDeepLink(true).setOrientation(i).setExpressViewAcceptedSize(specialWidth, specialHeight).setAdLoadType(TTAdLoadType.PRELOAD).build(), new FullScreenLoadListener(this, interstitial, interstitialListener));
    }

    /**
     * Carries the helper, parameters and listener of one load call so the SDK callbacks can report
     * against the right request.
     */
    static class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final CsjInterstitialHelper helper;
        final AdParam.Interstitial interstitial;
        final IAdListener.InterstitialListener listener;

        FullScreenLoadListener(CsjInterstitialHelper csjInterstitialHelper, AdParam.Interstitial interstitial, IAdListener.InterstitialListener interstitialListener) {
            this.helper = csjInterstitialHelper;
            this.interstitial = interstitial;
            this.listener = interstitialListener;
        }

        @Override
        public void onError(int i, String str) {
            if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, "onError(int,String)", new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The SDK code is passed through unchanged, with its message built by CsjBiddingUtil.
            this.helper.callbackRequestFail(this.interstitial, this.listener, i, CsjBiddingUtil.getErrorMessage(i, str));
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, "onFullScreenVideoAdLoad(TTFullScreenVideoAd)", new Class[]{TTFullScreenVideoAd.class}, Void.TYPE).isSupported) {
                return;
            }
            // A null ad is treated as no fill rather than as an SDK error.
            if (ad == null) {
                this.helper.callbackRequestFail(this.interstitial, this.listener, CoreErrorCode.nativeNotFill);
                return;
            }
            // The price goes onto the ad unit before the load callback, so listeners see it when
            // they are told of the load.
            CsjBiddingUtil.applyBiddingPrice(this.helper.getAdUnit(), ad.getMediaExtraInfo());
            // The ad and flag are set before callbackInterstitialLoad, so isLoaded is already true
            // inside that callback.
            this.helper.fullScreenAd = ad;
            CsjInterstitialHelper csjInterstitialHelper = this.helper;
            csjInterstitialHelper.adLoaded = true;
            csjInterstitialHelper.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
            this.helper.callbackInterstitialLoad(this.interstitial, this.listener);
        }

        /**
         * Both cache callbacks are ignored; the load is reported as soon as the ad object arrives.
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        }

        @Override
        public void onFullScreenVideoCached() {
        }

        /**
         * Bridges SDK playback events to the base helper using the request data held by the load
         * listener.
         */
        static class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            final FullScreenLoadListener loadListener;

            FullScreenInteractionListener(FullScreenLoadListener fullScreenLoadListener) {
                this.loadListener = fullScreenLoadListener;
            }

            @Override
            public void onAdShow() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdShow()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                FullScreenLoadListener fullScreenLoadListener = this.loadListener;
                fullScreenLoadListener.helper.callbackInterstitialShow(fullScreenLoadListener.interstitial, this.loadListener.listener);
            }

            @Override
            public void onAdVideoBarClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdVideoBarClick()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                FullScreenLoadListener fullScreenLoadListener = this.loadListener;
                fullScreenLoadListener.helper.callbackInterstitialClick(fullScreenLoadListener.interstitial, this.loadListener.listener);
            }

            @Override
            public void onAdClose() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdClose()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                FullScreenLoadListener fullScreenLoadListener = this.loadListener;
                fullScreenLoadListener.helper.callbackInterstitialClose(fullScreenLoadListener.interstitial, this.loadListener.listener);
            }

            /**
             * Completion and skip events produce no callback; only show, click and close are
             * reported.
             */
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        }
    }

    @Override
    public void setBiddingPrice(float f) {
        if (PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, "setBiddingPrice(float)", new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the price on the ad held at the moment of the call, which is null before a load
        // or after destroyAd.
        CsjBiddingUtil.setBiddingPrice(f, this.fullScreenAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult adBiddingResult) {
        if (PatchProxy.proxy(new Object[]{adBiddingResult}, this, changeQuickRedirect, false, "setBiddingResult(AdBiddingResult)", new Class[]{AdBiddingResult.class}, Void.TYPE).isSupported) {
            return;
        }
        CsjBiddingUtil.reportBiddingResult(adBiddingResult, this.fullScreenAd);
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        // A supported patch supplies the boolean result itself.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, adNativeBean}, this, changeQuickRedirect, false, "show(Activity,AdNativeBean)", new Class[]{Activity.class, AdNativeBean.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (checkShowLimit(activity, this.mParam, this.mListener, adNativeBean)) {
            return false;
        } else {
            this.fullScreenAd.showFullScreenVideoAd(activity);
            // Cleared after showing, so isLoaded stays false until the next successful load while
            // the ad stays available for bidding reports.
            this.adLoaded = false;
            return true;
        }
    }
}
