/*
 * Adapts the JalnoRenAd interstitial calls to the BaseAdStrategy contract for
 * AdParam.Interstitial. Its anonymous load listener reports success, together with the loaded
 * native beans, or request failure to the LoadCallback. The same listener relays show, click,
 * close and render-failure events to an InterstitialShowListener attached through
 * setAdEventListener. Close also reports to the AdStatistics tracker, whether or not a listener is
 * attached. Debug logs print identity hashes of this manager and of the attached listener so that
 * a load, its show and its close can be matched to one instance. Show passes the selected native
 * bean on to the SDK, and close and destroy delegate to the SDK.
 */
package com.ralbetec.jalnoren.ad.strategy.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.statistics.AdStatistics;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

import java.util.List;

public class InterstitialMediationManager extends BaseAdStrategy<AdParam.Interstitial> {

    public InterstitialMediationManager(Context context) {
        super(context);
    }

    /**
     * 载入指定的广告
     */
    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        super.loadWithCallback(context, param, sampleCallback);
        // The identity hash identifies this particular manager in the logs, since a loader creates
        // a new one for each load.
        LogUtil.i_debug(() -> "InterstitialMediationManager loadAd InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this));
        JalnoRenAd.getInstance().loadInterstitial(context, (AdParam.Interstitial) param, new IAdListener.InterstitialListener() {

            // This field is null until setAdEventListener runs; until then, show, click, close and
            // render-failure events reach no listener.
            private InterstitialShowListener adEventListener;

            @Override
            public void onLoad(AdProviderType adType, BAdInfo bAdInfo) {
                LogUtil.i_debug(() -> "InterstitialMediationManager onLoad InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this)
                        + ",mAdEventListener:" + System.identityHashCode(adEventListener));
                //插屏直接使用BAdInfo里的NativeBean
                if (sampleCallback != null) {
                    // The beans come from the BAdInfo the SDK delivers with onLoad. Later,
                    // showAdParam receives an AdNativeBean and forwards it to showInterstitial.
                    List<AdNativeBean> adNativeBeans = bAdInfo.getAdNativeBeanListForLoad();
                    sampleCallback.succeedWith(param, adNativeBeans);
                }
            }

            @Override
            public void onRequest(AdProviderType adType) {

            }

            @Override
            public void onRequestFail(AdProviderType adType, int code, String msg) {
                if (sampleCallback != null) {
                    // The numeric code becomes a string and is wrapped under the fixed category
                    // "501" with the message. For example, code 20003 gives createError("501",
                    // "20003", msg).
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
            public void setAdEventListener(BaseAdEventListener listener) {
                // The cast is unchecked, so a listener of another BaseAdEventListener subtype
                // throws ClassCastException here.
                adEventListener = (InterstitialShowListener) listener;
            }

            @Override
            public void onClose(AdProviderType adType, BAdInfo adInfo) {
                LogUtil.i_debug(() -> "InterstitialMediationManager onClose InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this)
                        + ",mAdEventListener:" + System.identityHashCode(adEventListener));
                if (adEventListener != null) {
                    adEventListener.onClose(adInfo);
                }
                // The tracker call runs after the listener callback and does not depend on a
                // listener being set, so every close is counted.
                AdStatistics.getInstance().getTracker().interstitialClose(param);
            }

            @Override
            public void onClick(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClick(adInfo);
                }
            }

            @Override
            public void onShow(AdProviderType adType, BAdInfo adInfo) {
                LogUtil.i_debug(() -> "InterstitialMediationManager onShow InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this)
                        + ",mAdEventListener:" + System.identityHashCode(adEventListener));
                if (adEventListener != null) {
                    adEventListener.onShow(adInfo);
                }


            }


            @Override
            public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
                if (adEventListener != null) {
                    // Render failures are wrapped under the fixed category "312" and delivered
                    // with the ad info.
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }


        });
    }

    @Override
    public void closeParam(Context context, AdParam.Interstitial o) {
        // Unlike the full-video manager, closing is delegated to the SDK for the given param.
        JalnoRenAd.getInstance().closeInterstitial(context, o);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.Interstitial param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // The native bean is passed through here, which the full-video show does not do.
        return JalnoRenAd.getInstance().showInterstitial(activity, param, adEventListener, adNativeBean);
    }

    /**
     * 展示广告
     */
    public boolean showAd(Activity activity, InterstitialShowListener adEventListener) {
        // The narrowed parameter type matches the cast performed in setAdEventListener.
        return super.showAd(activity, adEventListener);
    }


    @Override
    public void destroyParam(Context context, AdParam.Interstitial o) {
        // Releases the SDK-side resources held for this interstitial param.
        JalnoRenAd.getInstance().destroyInterstitial(context, o);
    }
}
