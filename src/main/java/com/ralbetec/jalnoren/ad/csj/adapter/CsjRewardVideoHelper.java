/*
 * Adapts the ad SDK's reward video ad to the BaseRewardVideoHelper contract. load builds an AdSlot
 * from the AdParam.RewardVideo and asks a TTAdNative for an ad. Each SDK callback is passed to the
 * base class's callback methods, always with the same param and listener captured at load time.
 * The ad is held in rewardVideoAd together with the loaded flag, and show plays it and clears
 * loaded, so isLoaded stays false until a later load succeeds. The bidding calls pass the
 * currently stored ad to CsjBiddingUtil, and most methods first offer the call to PatchProxy,
 * which can return early for a patch.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 激励视频帮助类
 */

public class CsjRewardVideoHelper extends BaseRewardVideoHelper {
    /**
     * Passed to each PatchProxy.proxy call so that an installed hot patch can take over that
     * method and return its own result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each load creates a new loader, and destroy drops it.
     */
    private TTAdNative adNative;
    /**
     * Holds the ad from the last successful load. onRewardVideoAdLoad sets it, destroyAd clears
     * it, and show and both bidding calls read it.
     */
    TTRewardVideoAd rewardVideoAd;

    /**
     * True from a successful load until show plays the ad. It is reset at the start of each load,
     * so an older ad is not reported as ready while a new request runs.
     */
    boolean loaded;

    public CsjRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // When a patch handles the call, isSupported is true and the body below is skipped. The
        // same check guards most methods and callbacks here.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "destroy()", new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The ad is cleared before the loader, so isLoaded returns false after destroy.
        destroyAd();
        adNative = null;
    }

    @Override
    public void destroyAd() {
        // This only drops the reference and leaves loaded unchanged. isLoaded still returns false
        // afterwards because it needs a non-null ad.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "isLoaded()", new Class[]{}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // The ad is ready only if one is held, it has not been shown since loading, and its
        // expiration timestamp is still ahead of currentTimeMillis. The comparison is strict, so
        // with an expiry of T a check at T-1 passes and a check at T fails.
        return rewardVideoAd != null && loaded && System.currentTimeMillis() < rewardVideoAd.getExpirationTimestamp();
    }

    @Override
    public void load(Context context, AdParam.RewardVideo rewardVideo, IAdListener.RewardVideoListener listener) {
        if (PatchProxy.proxy(new Object[]{context, rewardVideo, listener}, this, changeQuickRedirect, false, "load(Context,AdParam$RewardVideo,IAdListener$RewardVideoListener)", new Class[]{Context.class, AdParam.RewardVideo.class, IAdListener.RewardVideoListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // The base class sees every call, including one whose unit id turns out to be null. That
        // case fails here without reaching the SDK.
        super.load(context, rewardVideo, listener);

        String adUnitId = rewardVideo.getAdUnitId();

        if (adUnitId == null) {
            callbackRequestFail(rewardVideo, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // This is reset before the request event, so a listener that queries isLoaded during
        // callbackRequest gets false.
        loaded = false;

        callbackRequest(rewardVideo, listener);

        // These are final copies for the anonymous SDK listeners below, which run after load has
        // returned.
        final AdParam.RewardVideo video = rewardVideo;
        final IAdListener.RewardVideoListener videoListener = listener;

        // 方向：横屏 2，竖屏 1
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setUserID(video.getUserId())
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setOrientation(video.isLandscape() ? 2 : 1)
                .build();
        // An Activity is replaced by its application context before createAdNative. Any other
        // Context is passed unchanged.
        Context application = null;
        if (context instanceof Activity) {
            application = context.getApplicationContext();
        } else {
            application = context;
        }

        // The new loader replaces any earlier one. Callbacks from an earlier request still use the
        // video and listener they captured.
        adNative = TTAdSdk.getAdManager().createAdNative(application);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{code, message}, this, changeQuickRedirect, false, "onError(int,String)", new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The SDK error code is passed through unchanged, with a message that
                // CsjBiddingUtil builds from the code and the SDK's message.
                callbackRequestFail(video, videoListener, code, CsjBiddingUtil.getErrorMessage(code, message));
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                if (PatchProxy.proxy(new Object[]{ttRewardVideoAd}, this, changeQuickRedirect, false, "onRewardVideoCached(TTRewardVideoAd)", new Class[]{TTRewardVideoAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Caching is reported only from this variant, which receives the ad. The
                // no-argument variant below does nothing.
                callbackRewardVideoCached(video, videoListener);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, "onRewardVideoAdLoad(TTRewardVideoAd)", new Class[]{TTRewardVideoAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null ad is reported as no fill, not as an SDK error.
                if (ad == null) {
                    callbackRequestFail(video, videoListener, CoreErrorCode.nativeNotFill);
                    return;
                }

                // The price read from the ad's media extra info is applied to the ad unit before
                // the ad is stored, so it is in place when the load is reported.
                CsjBiddingUtil.applyBiddingPrice(getAdUnit(), ad.getMediaExtraInfo());

                rewardVideoAd = ad;
                loaded = true;
                // The interaction listener is attached before the load callback, so events from
                // the very first show are forwarded.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onAdShow()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        callbackRewardVideoShow(video, videoListener);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onAdVideoBarClick()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        callbackRewardVideoClick(video, videoListener);
                    }

                    @Override
                    public void onAdClose() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onAdClose()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }

                        callbackRewardVideoClose(video, videoListener);
                    }

                    @Override
                    public void onVideoComplete() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onVideoComplete()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        callbackRewardVideoComplete(video, videoListener);
                    }

                    @Override
                    public void onVideoError() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onVideoError()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Playback errors become render failures with Integer.MIN_VALUE as the
                        // code, because this callback carries no code of its own.
                        callbackRenderFail(video, videoListener, Integer.MIN_VALUE, "onVideoError");
                    }

                    // Left empty. Reward verification is reported from onRewardArrived instead.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onSkippedVideo()", new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        callbackRewardVideoSkip(video, videoListener);
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        // The boolean argument is boxed as a Byte of 1 or 0 for the patch call.
                        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), i, bundle}, this, changeQuickRedirect, false, "onRewardArrived(boolean,int,Bundle)", new Class[]{boolean.class, int.class, Bundle.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Only a true flag is forwarded as verification. A false flag is dropped,
                        // and the int and Bundle arguments are not read.
                        if (b) {
                            callbackRewardVideoVerify(video, videoListener);
                        }
                    }
                });
                // The load is reported last, after the ad, the flag and the interaction listener
                // are all in place, so a listener may call show from here.
                callbackRewardVideoLoad(video, videoListener);
            }
        });
    }


    @Override
    public void setBiddingPrice(float bidPrice) {
        if (PatchProxy.proxy(new Object[]{bidPrice}, this, changeQuickRedirect, false, "setBiddingPrice(float)", new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This acts on the ad from the most recent load, and passes null before any load has
        // succeeded or after destroyAd.
        CsjBiddingUtil.setBiddingPrice(bidPrice, rewardVideoAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, "setBiddingResult(AdBiddingResult)", new Class[]{AdBiddingResult.class}, Void.TYPE).isSupported) {
            return;
        }
        CsjBiddingUtil.reportBiddingResult(result, rewardVideoAd);
    }

    @Override
    public boolean show(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "show(Activity)", new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // When checkShowLimit returns true for this activity with the stored param and listener,
        // nothing is shown and loaded stays as it is.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        rewardVideoAd.showRewardVideoAd(activity);
        // Cleared after the show call, so isLoaded reports false until another load succeeds.
        loaded = false;
        return true;
    }
}
