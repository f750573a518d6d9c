/*
 * Adapts the JalnoRenAd full-screen video calls to the BaseAdStrategy contract for
 * AdParam.FullVideo. Loading hands the SDK an anonymous listener that plays two roles. It reports
 * load success or request failure to the LoadCallback. It also relays show-time events (cached,
 * show, click, skip, close, render failure) to whatever FullVideoShowListener was attached through
 * setAdEventListener. Events that arrive before a listener is attached are dropped by their null
 * checks. Show and destroy go straight to the SDK, and close does nothing for this ad type.
 */
package com.ralbetec.jalnoren.ad.strategy.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

public class FullVideoMediationManager extends BaseAdStrategy<AdParam.FullVideo> {


    public FullVideoMediationManager(Context context) {
        super(context);
    }


    /**
     * 载入指定的广告
     */
    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        // The base implementation runs first, before the SDK load request is issued.
        super.loadWithCallback(context, param, sampleCallback);
        JalnoRenAd.getInstance().loadFullVideo(context, (AdParam.FullVideo) param, new IAdListener.FullVideoListener() {

            // This field is assigned only through setAdEventListener, and it lives as long as this
            // one load's listener object.
            private FullVideoShowListener adEventListener;

            @Override
            public void onLoad(AdProviderType adType) {
                if (sampleCallback != null) {
                    // Success carries a null bean list, unlike the interstitial path, which hands
                    // over the beans it loaded.
                    sampleCallback.succeedWith(param, null);
                }
            }

            @Override
            public void onRequest(AdProviderType adType) {

            }

            @Override
            public void onRequestFail(AdProviderType adType, int code, String msg) {
                if (sampleCallback != null) {
                    // The SDK's numeric code becomes a string and is wrapped under the fixed
                    // category "501" with the message. For example, code 40001 gives
                    // createError("501", "40001", msg).
                    sampleCallback.failWith(AdErrorFactory.createError("501", String.valueOf(code), msg));
                }
            }

            @Override
            public void onFail(AdProviderType adType, int code, String msg) {

            }

            @Override
            public void onFailAll(int code, String msg) {

            }

            @Override
            public void onVideoCached(AdProviderType adType, BAdInfo adInfo) {
                // Cache, close, click, show and skip events follow the same pattern: the provider
                // type is dropped and only the ad info is forwarded.
                if (adEventListener != null) {
                    adEventListener.onVideoCached(adInfo);
                }
            }


            @Override
            public void setAdEventListener(BaseAdEventListener listener) {
                // The cast is unchecked, so passing any other BaseAdEventListener subtype throws
                // ClassCastException here.
                adEventListener = (FullVideoShowListener) listener;
            }

            @Override
            public void onClose(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClose(adInfo);
                }
            }

            @Override
            public void onClick(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClick(adInfo);
                }
            }

            @Override
            public void onShow(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onShow(adInfo);
                }
            }

            @Override
            public void onSkip(AdProviderType providerType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onSkip(adInfo);
                }
            }


            @Override
            public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
                if (adEventListener != null) {
                    // Render failures are wrapped under the fixed category "312" and delivered
                    // along with the ad info, so the listener knows which ad failed.
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }


        });
    }

    @Override
    public void closeParam(Context context, AdParam.FullVideo param) {

    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.FullVideo param, BaseAdEventListener listener, AdNativeBean adNativeBean) {
        // The adNativeBean argument is ignored here; only the activity, the param and the listener
        // reach the SDK.
        return JalnoRenAd.getInstance().showFullVideo(activity, param, listener);
    }

    /**
     * 展示广告
     */
    public boolean showAd(Activity activity, FullVideoShowListener adEventListener) {
        // Narrowing the parameter to FullVideoShowListener keeps callers to the type that the load
        // listener later casts to.
        return super.showAd(activity, adEventListener);
    }



    @Override
    public void destroyParam(Context context, AdParam.FullVideo o) {
        // Releases the SDK-side resources held for this param.
        JalnoRenAd.getInstance().destroyFullVideo(context, o);
    }
}
