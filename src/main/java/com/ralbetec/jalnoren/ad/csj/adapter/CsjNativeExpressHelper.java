/*
 * Loads one CSJ template ad for the shared native-express helper and drives its rendering and
 * lifecycle. load asks a TTAdNative for a single ad; NativeExpressLoadListener keeps the first ad,
 * applies its bidding price, attaches ExpressInteractionListener and, when load received an
 * Activity, a DislikeListener, then reports the load. show only starts rendering, and render
 * success or failure, show, click and dislike-close reach the base helper through the nested
 * listeners. The ad, the expressLoaded flag and the container view are shared between the helper
 * and those listeners; destroyAd empties the container and drops the ad and the flag.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class CsjNativeExpressHelper extends BaseNativeExpressHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TTAdNative adNative;
    /**
     * Written by the load listener and read by show, the bidding methods and every nested
     * callback.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Supplied through setContainer; it is emptied on destroyAd and on a dislike choice but the
     * reference itself is kept.
     */
    private ViewGroup container;
    /**
     * Paired with expressAd in isLoaded, and settable from outside through setLoaded.
     */
    private boolean expressLoaded;

    public CsjNativeExpressHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        TTNativeExpressAd tTNativeExpressAd;
        // A supported Robust patch replaces the whole teardown.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "destroyAd()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            // Views are removed first so the rendered ad leaves the screen even when the ad object
            // is not destroyed below.
            viewGroup.removeAllViews();
        }
        this.expressLoaded = false;
        // On API levels below 19 the ad is neither destroyed nor cleared; otherwise the field is
        // nulled before destroy, so it never points at a destroyed ad.
        if (Build.VERSION.SDK_INT >= 19 && (tTNativeExpressAd = this.expressAd) != null) {
            this.expressAd = null;
            tTNativeExpressAd.destroy();
        }
        this.adNative = null;
    }

    @Override
    public void load(Context context, AdParam.NativeExpress param, IAdListener.NativeExpressListener listener) {
        // Unlike most methods here, load has no patch check and goes straight to the base helper.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        // A missing unit id fails before the request callback and before any loader exists.
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Cleared before the request, so an earlier ad is not reported as loaded while this one is
        // pending.
        this.expressLoaded = false;
        callbackRequest(param, listener);
        // 模板广告请求一个，期望的 view 尺寸单位为 dp
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(param.getSpecialWidth(), param.getSpecialHeight())
                .build();
        // The loader gets the application context when an Activity is passed, so this call never
        // gives it the Activity.
        this.adNative = TTAdSdk.getAdManager().createAdNative(context instanceof Activity ? context.getApplicationContext() : context);
        // The original context, possibly an Activity, goes to the listener because the dislike
        // dialog needs an Activity.
        this.adNative.loadNativeExpressAd(adSlot, new NativeExpressLoadListener(this, param, listener, context));
    }

    @Override
    public boolean isLoaded() {
        // True only after a successful load callback and until destroyAd or setLoaded(false).
        return this.expressAd != null && this.expressLoaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        // Lets the base helper change the loaded state without touching the held ad.
        this.expressLoaded = loaded;
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Rendering starts here; the result arrives through onRenderSuccess or onRenderFail.
     */
    @Override
    public boolean show() {
        // Without a held ad and the loaded flag, nothing is rendered and false is returned.
        if (!isLoaded()) {
            return false;
        }
        this.expressAd.render();
        return true;
    }

    @Override
    public void setBiddingPrice(float price) {
        // Uses whatever ad is held when called, so a price set before loading finishes has no
        // loaded ad to attach to.
        CsjBiddingUtil.setBiddingPrice(price, this.expressAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        CsjBiddingUtil.reportBiddingResult(result, this.expressAd);
    }

    /**
     * Holds one request's parameters, listener and original context so the later callbacks can
     * report against them.
     */
    static class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final AdParam.NativeExpress param;

        final IAdListener.NativeExpressListener listener;
        final Context context;
        final CsjNativeExpressHelper helper;

        NativeExpressLoadListener(CsjNativeExpressHelper csjNativeExpressHelper, AdParam.NativeExpress nativeExpress, IAdListener.NativeExpressListener nativeExpressListener, Context context) {
            this.helper = csjNativeExpressHelper;
            this.param = nativeExpress;
            this.listener = nativeExpressListener;
            this.context = context;
        }

        @Override
        public void onError(int i, String str) {
            if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, "onError(int,String)", new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The SDK code is kept and its message built by CsjBiddingUtil.
            this.helper.callbackRequestFail(this.param, this.listener, i, CsjBiddingUtil.getErrorMessage(i, str));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "onNativeExpressAdLoad(List)", new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            // A null or empty list counts as no fill.
            if (list == null || list.isEmpty()) {
                this.helper.callbackRequestFail(this.param, this.listener, CoreErrorCode.nativeNotFill);
                return;
            }

            // Only the first ad is used; the slot asks for one, so any further items would be
            // ignored.
            TTNativeExpressAd ad = list.get(0);
            if (ad == null) {
                this.helper.callbackRequestFail(this.param, this.listener, CoreErrorCode.nativeNotFill);
                return;
            }
            CsjNativeExpressHelper csjNativeExpressHelper = this.helper;
            // Flag and ad are set before the load callback, so isLoaded is already true inside it.
            csjNativeExpressHelper.expressLoaded = true;
            csjNativeExpressHelper.expressAd = ad;
            // The price is applied to the ad unit before listeners are told of the load.
            CsjBiddingUtil.applyBiddingPrice(this.helper.getAdUnit(), this.helper.expressAd.getMediaExtraInfo());
            this.helper.expressAd.setExpressInteractionListener(new ExpressInteractionListener(this));
            Context context = this.context;
            // With a non-Activity context no dislike callback is registered, so a dislike choice
            // cannot trigger the close path.
            if (context instanceof Activity) {
                registerDislikeCallback((Activity) context);
            }
            CsjNativeExpressHelper loadedHelper = this.helper;
            loadedHelper.callbackNativeExpressLoad(this.param, loadedHelper.expressAd, this.listener);
        }

        /**
         * Attaches the dislike dialog to the currently held ad; a supported patch skips it.
         */
        private void registerDislikeCallback(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "a(Activity)", new Class[]{Activity.class}, Void.TYPE).isSupported) {
                return;
            }
            this.helper.expressAd.setDislikeCallback(activity, new DislikeListener(this));
        }

        /**
         * Only onSelected acts; showing and cancelling the dislike dialog produce no callback.
         */
        static class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
            public static ChangeQuickRedirect changeQuickRedirect;
            final NativeExpressLoadListener loadListener;

            DislikeListener(NativeExpressLoadListener nativeExpressLoadListener) {
                this.loadListener = nativeExpressLoadListener;
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String str, boolean z) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str, new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "onSelected(int,String,boolean)", new Class[]{Integer.TYPE, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // On a dislike choice, the views are removed and the close callback runs with the
                // ad before the helper is destroyed.
                if (this.loadListener.helper.container != null) {
                    this.loadListener.helper.container.removeAllViews();
                }
                NativeExpressLoadListener nativeExpressLoadListener = this.loadListener;
                nativeExpressLoadListener.helper.callbackNativeExpressClose(nativeExpressLoadListener.param, this.loadListener.helper.expressAd, this.loadListener.listener);
                this.loadListener.helper.destroy();
            }

            @Override
            public void onCancel() {
            }
        }

        /**
         * Turns the SDK's show, click and render events into the base helper's callbacks for the
         * held ad.
         */
        static class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            final NativeExpressLoadListener loadListener;

            ExpressInteractionListener(NativeExpressLoadListener nativeExpressLoadListener) {
                this.loadListener = nativeExpressLoadListener;
            }

            @Override
            public void onAdShow(View view, int i) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(i)}, this, changeQuickRedirect, false, "onAdShow(View,int)", new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                NativeExpressLoadListener nativeExpressLoadListener = this.loadListener;
                nativeExpressLoadListener.helper.callbackNativeExpressShow(nativeExpressLoadListener.param, this.loadListener.helper.expressAd, this.loadListener.listener);
            }

            @Override
            public void onAdClicked(View view, int i) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(i)}, this, changeQuickRedirect, false, "onAdClicked(View,int)", new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                NativeExpressLoadListener nativeExpressLoadListener = this.loadListener;
                nativeExpressLoadListener.helper.callbackNativeExpressClick(nativeExpressLoadListener.param, this.loadListener.helper.expressAd, this.loadListener.listener);
            }

            @Override
            public void onRenderSuccess(View view, float f, float f2) {
                if (PatchProxy.proxy(new Object[]{view, new Float(f), new Float(f2)}, this, changeQuickRedirect, false, "onRenderSuccess(View,float,float)", new Class[]{View.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // A successful render without a view is reported as a render failure with
                // renderViewIsNull.
                if (view == null) {
                    NativeExpressLoadListener nativeExpressLoadListener = this.loadListener;
                    nativeExpressLoadListener.helper.callbackRenderFail(nativeExpressLoadListener.param, this.loadListener.listener, CoreErrorCode.renderViewIsNull);
                    return;
                }
                NativeExpressLoadListener renderedListener = this.loadListener;
                renderedListener.helper.callbackNativeExpressRenderSuccess(renderedListener.param, this.loadListener.helper.expressAd, this.loadListener.listener);
            }

            @Override
            public void onRenderFail(View view, String str, int i) {
                if (PatchProxy.proxy(new Object[]{view, str, new Integer(i)}, this, changeQuickRedirect, false, "onRenderFail(View,String,int)", new Class[]{View.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                NativeExpressLoadListener nativeExpressLoadListener = this.loadListener;
                // The SDK render error code is passed on with a message built by CsjBiddingUtil.
                nativeExpressLoadListener.helper.callbackRenderFail(nativeExpressLoadListener.param, this.loadListener.listener, i, CsjBiddingUtil.getErrorMessage(i, str));
            }
        }
    }
}
