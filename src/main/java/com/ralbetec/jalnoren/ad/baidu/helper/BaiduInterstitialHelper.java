/*
 * Loads and shows a Baidu express interstitial ad with the same ready and loaded flags as the
 * full-screen video helper, forwarding SDK error codes as they arrive. load creates a new
 * ExpressInterstitialAd on an application context, attaches the listener and then starts loading.
 * isLoaded needs both ready and the SDK's isReady, show needs an Activity and clears ready, and
 * destroyAd calls the SDK destroy. Cache, landing-page close and video download callbacks are
 * received but trigger nothing.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class BaiduInterstitialHelper extends BaseInterstitialHelper {

    private ExpressInterstitialAd expressAd;
    /**
     * ready is true from onADLoaded until the next show; loaded is true once onADLoaded has fired
     * for the current load.
     */
    private boolean ready;
    private boolean loaded = false;

    public BaiduInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        // The SDK object is destroyed before the reference is cleared, so isLoaded returns false
        // until a new load succeeds.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return expressAd != null && ready && expressAd.isReady();
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        String posId = param.getAdUnitId();
        // A null unit id fails at once, before callbackRequest, so listeners see a failure with no
        // preceding request.
        if (posId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        this.ready = false;
        this.loaded = false;

        callbackRequest(param, listener);
        // An Activity is replaced by its application context for creating the ad; show still
        // receives the Activity it needs.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        expressAd = new ExpressInterstitialAd(appContext, posId);
        // The listener is attached before load is called, so callbacks from this load reach it.
        expressAd.setLoadListener(new ExpressInterstitialListener() {

            /**
             * 缓存素材失败回调
             */
            @Override
            public void onAdCacheFailed() {
            }

            /**
             * 缓存素材成功回调
             */
            @Override
            public void onAdCacheSuccess() {
            }

            /**
             * 广告展示失败回调
             */
            @Override
            public void onADExposureFailed() {
                // Exposure failure has no SDK code, so Integer.MIN_VALUE marks it as a render
                // failure.
                callbackRenderFail(param, listener, Integer.MIN_VALUE, "onADExposureFailed");
            }

            /**
             * 广告展示成功回调
             */
            @Override
            public void onADExposed() {
                callbackInterstitialShow(param, listener);
            }

            /**
             * 广告加载成功回调
             */
            @Override
            public void onADLoaded() {
                // Both flags are set before the load callback, so a listener that checks isLoaded
                // inside it sees true if the SDK also reports ready.
                ready = true;
                loaded = true;
                callbackInterstitialLoad(param, listener);
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onAdClick() {
                callbackInterstitialClick(param, listener);
            }

            /**
             * 广告关闭回调
             */
            @Override
            public void onAdClose() {
                callbackInterstitialClose(param, listener);
            }

            /**
             * 此方法调用失败返回失败原因
             */
            @Override
            public void onAdFailed(int errorCode, String message) {
                // The SDK error code passes through unchanged: before onADLoaded it is reported as
                // a request failure, and afterwards as a render failure.
                if (!loaded) {
                    callbackRequestFail(param, listener, errorCode, message);
                } else {
                    callbackRenderFail(param, listener, errorCode, message);
                }
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                // Reported as a request failure whatever the loaded flag holds.
                callbackRequestFail(param, listener, errorCode, message);
            }

            @Override
            public void onLpClosed() {
            }

            /**
             * 插屏加载的视频下载完成回调
             */
            @Override
            public void onVideoDownloadSuccess() {
            }

            /**
             * 插屏加载的视频下载失败回调
             */
            @Override
            public void onVideoDownloadFailed() {
            }
        });
        expressAd.load();
    }

    @Override
    public boolean show(Activity activity, AdNativeBean nativeBean) {
        // If checkShowLimit reports a limit, show returns false and ready is left set.
        if (checkShowLimit(activity, mParam, mListener, nativeBean)) {
            return false;
        }
        expressAd.show(activity);
        // ready is cleared once the ad is shown, so isLoaded stays false until the next successful
        // load.
        ready = false;
        return true;
    }

}
