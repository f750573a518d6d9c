/*
 * Adapts the ad SDK's splash ad to BaseOrginSplashHelper. load checks the unit id, and also the
 * container when the ad must show on load. It then builds an AdSlot whose image size is the
 * param's special width and height converted from dp to pixels, and requests the ad with the
 * param's timeout. A loaded ad is kept in splashAd with loaded set. Either the load callback or a
 * later show call places the ad's view and the skip view into a container, which clears loaded.
 * Interaction events go to a separate SplashInteractionListener, and the bidding calls act on
 * splashAd through CsjBiddingUtil.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseOrginSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ScreenUtil;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class CsjSplashHelper extends BaseOrginSplashHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the ad from the last successful load. destroyAd detaches its view and clears it.
     */
    TTSplashAd splashAd;
    private TTAdNative adNative;
    /**
     * True from a successful load until showSplash places the ad. Unlike the reward helper, there
     * is no expiry check.
     */
    boolean loaded;

    public CsjSplashHelper(Context context) {
        super(context);
    }

    /**
     * Builds the log text for the pixel size sent to the SDK. load uses it from a lambda passed to
     * LogUtil.i.
     */
    private static String describeSize(int w, int h) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{w, h}, null, changeQuickRedirect, true, "a(int,int)", new Class[]{int.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "CsjSplashHelper load width:" + w + ",heigth:" + h;
    }

    /**
     * Builds the log text for the size the param requests, before it is converted from dp.
     */
    private static String describeSpecialSize(AdParam.Splash param) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{param}, null, changeQuickRedirect, true, "a(AdParam$Splash)", new Class[]{AdParam.Splash.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "CsjSplashHelper load specialWidth:" + param.getSpecialWidth() + ",specialheigth:" + param.getSpecialHeight();
    }

    /**
     * Puts the splash into the given container, replacing whatever the container held before.
     */
    private void showSplash(ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, "a(ViewGroup)", new Class[]{ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // The container is emptied even when no ad is held, so in that case only the skip view is
        // added.
        container.removeAllViews();
        if (splashAd != null) {
            View splashAdView = splashAd.getSplashView();
            // A View can have only one parent, so any earlier parent is cleared before addView.
            // Clearing it also removes that parent's other children.
            ViewParent viewParent = splashAdView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            container.addView(splashAdView);
        }

        // The skip view is added after the ad view and uses the param and listener stored by the
        // base class.
        addSkipView(container, mParam, mListener);

        // Marks the ad as used, so isLoaded stays false until another load succeeds.
        loaded = false;

    }

    @Override
    public void destroyAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "destroyAd()", new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The base cleanup runs first. The ad's view is then removed from its parent before the
        // reference and the loader are dropped.
        super.destroyAd();
        if (splashAd != null) {
            View splashView = splashAd.getSplashView();
            if (splashView != null) {
                ViewParent viewParent = splashView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeAllViews();
                }
            }
            splashAd = null;
        }
        adNative = null;
    }

    @Override
    public boolean isLoaded() {
        // There is no expiry test here: an ad counts as ready until it is shown or destroyed.
        return splashAd != null && loaded;
    }

    @Override
    public void load(Context context, AdParam.Splash splash, IAdListener.SplashListener listener) {
        if (PatchProxy.proxy(new Object[]{context, splash, listener}, this, changeQuickRedirect, false, "load(Context,AdParam$Splash,IAdListener$SplashListener)", new Class<?>[]{
                Context.class, AdParam.Splash.class, IAdListener.SplashListener.class}, void.class).isSupported) {
            return;
        }
        super.load(context, splash, listener);

        loaded = false;

        final String adUnitId = splash.getAdUnitId();

        final ViewGroup container = splash.getContainer();

        int timeOut = splash.getTimeOut();

        // When the ad is to show on load, the container must be present up front. Otherwise only
        // the unit id is checked, and show supplies a container later.
        if (splash.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(splash, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else {
            if (adUnitId == null) {
                callbackRequestFail(splash, listener, CoreErrorCode.adIdIsNull);
                return;
            }
        }

        callbackRequest(splash, listener);

        final AdParam.Splash newSplash = splash;
        final IAdListener.SplashListener newListener = listener;

        LogUtil.i(() -> describeSpecialSize(newSplash));
        // The special width and height are in dp and are converted to pixels for
        // setImageAcceptedSize.
        int width = ScreenUtil.dip2px(context, splash.getSpecialWidth());
        int height = ScreenUtil.dip2px(context, splash.getSpecialHeight());

        LogUtil.i(() -> describeSize(width, height));

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        // An Activity is replaced by its application context before createAdNative. Any other
        // Context is passed unchanged.
        Context application = null;
        if (context instanceof Activity) {
            application = context.getApplicationContext();
        } else {
            application = context;
        }
        adNative = TTAdSdk.getAdManager().createAdNative(application);
        // The param's timeout goes to loadSplashAd as its last argument, and its expiry arrives
        // through onTimeout.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{code, message}, this, changeQuickRedirect, false, "onError(int,String)", new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                callbackRequestFail(newSplash, newListener, code, CsjBiddingUtil.getErrorMessage(code, message));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, "onSplashAdLoad(TTSplashAd)", new Class[]{TTSplashAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (ad == null) {
                    callbackRequestFail(newSplash, newListener, CoreErrorCode.nativeNotFill);
                    return;
                }
                // The bidding price is applied before the ad is stored and before the load is
                // reported.
                CsjBiddingUtil.applyBiddingPrice(getAdUnit(), ad.getMediaExtraInfo());

                loaded = true;
                splashAd = ad;
                splashAd.getInteractionType();
                // Show, click and skip events are handled by a separate listener, built from this
                // helper, the param and the listener.
                splashAd.setSplashInteractionListener(new SplashInteractionListener(CsjSplashHelper.this, newSplash, newListener));
                // 使用自定义跳过按钮时，不使用 SDK 内部的倒计时
                if (newSplash.isCustomSkipView()) {
                    splashAd.setNotAllowSdkCountdown();
                }
                // The load is reported before any automatic show, so the listener hears of the
                // load before the ad enters the container.
                callbackSplashLoad(newSplash, newListener);
                if (newSplash.isShowAfterLoaded()) {
                    // This uses the container from the param, which was checked as non-null above
                    // for this mode.
                    showSplash(container);
                }
            }

            @Override
            public void onTimeout() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "onTimeout()", new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                // A timeout is reported as a request failure with loadTimeout, since this callback
                // gives no code.
                callbackRequestFail(newSplash, newListener, CoreErrorCode.loadTimeout);
            }
        }, timeOut);
    }

    @Override
    public void setBiddingPrice(float price) {
        if (PatchProxy.proxy(new Object[]{price}, this, changeQuickRedirect, false, "setBiddingPrice(float)", new Class[]{float.class}, Void.TYPE).isSupported) {
            return;
        }
        // splashAd is null before the first successful load and after destroyAd.
        CsjBiddingUtil.setBiddingPrice(price, splashAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, "setBiddingResult(AdBiddingResult)", new Class[]{AdBiddingResult.class}, Void.TYPE).isSupported) {
            return;
        }
        CsjBiddingUtil.reportBiddingResult(result, splashAd);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, container, nativeBean}, this,
                changeQuickRedirect, false, "show(Activity,ViewGroup,AdNativeBean)", new Class[]{Activity.class, ViewGroup.class, AdNativeBean.class},
                boolean.class);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A blocked show returns false and leaves both the ad and loaded untouched.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, nativeBean)) {
            return false;
        }
        // The container passed to show is used here, not the one from the param.
        showSplash(container);
        return true;
    }
}
