/*
 * Connects the SDK's NativeExpressAD to the shared native-express helper contract. load checks the
 * unit id, builds a loader whose listener maps each SDK event onto a base-class callback, and
 * requests one ad. The first returned NativeExpressADView becomes expressView, replacing any
 * earlier one, and loaded is set. show then calls render on that view, and the outcome arrives
 * through onRenderSuccess or onRenderFail. destroyAd drops both the view and the loader.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.ScreenUtil;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通（GDT）Native Express 帮助类
 */
public class GdtNativeExpressHelper extends BaseNativeExpressHelper {

    /**
     * Loader for the current request; replaced on every load.
     */
    private NativeExpressAD expressAd;
    /**
     * View from the latest successful load; isLoaded, show and setBiddingResult all act on it.
     */
    private NativeExpressADView expressView;

    /**
     * 广告是否加载成功
     */
    private boolean loaded;

    public GdtNativeExpressHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.NativeExpress param, IAdListener.NativeExpressListener listener) {
        super.load(context, param, listener);

        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // Cleared before the request so isLoaded stays false until onADLoaded delivers a view.
        this.loaded = false;
        callbackRequest(param, listener);

        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                callbackRequestFail(param, listener, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // A null list, an empty list and a null first element are all reported as no fill,
                // and loaded stays false.
                if (adList == null || adList.isEmpty()) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                // Only the first view is used, which matches the count of one passed to loadAD.
                NativeExpressADView ad = adList.get(0);
                if (ad == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                GdtNativeExpressHelper.this.loaded = true;
                // A different previous view is destroyed before it is replaced; if the same
                // instance comes back, it is kept as is.
                if (expressView != null && expressView != ad) {
                    expressView.destroy();
                }
                expressView = ad;
                GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), expressView);//上报竞价结果
                callbackNativeExpressLoad(param, expressView, listener);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    callbackRenderFail(param, listener, CoreErrorCode.renderFail);
                    return;
                }
                callbackNativeExpressRenderSuccess(param, adView, listener);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                callbackRenderFail(param, listener, CoreErrorCode.renderFail);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                callbackNativeExpressShow(param, adView, listener);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                callbackNativeExpressClick(param, adView, listener);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                callbackNativeExpressClose(param, adView, listener);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView advertisementView) {}

        };

        // -1 and -2 are the automatic width and height described on the next line; they stay in
        // place while auto mode is on.
        int width = -1;
        int height = -2;
        if (!ExtraConfig.Gdt.enableNativeExpressAutoWidthAndHeight) {// 是否自动适配 Native Express 宽高，如果是自动模式，那么宽为-1，高为-2
            int orginWidth = param.getSpecialWidth();
            int orginHeight = param.getSpecialHeight();
            // Each side is converted from dp to px only when it is positive. For example, width
            // 300 and height 0 give a fixed pixel width and the automatic height -2.
            width = orginWidth > 0 ? ScreenUtil.dip2px(context, orginWidth) : width;
            height = orginHeight > 0 ? ScreenUtil.dip2px(context, orginHeight) : height;
        }
        // An Activity is replaced by its application context before it is handed to the loader;
        // other Contexts are passed as they are.
        expressAd = new NativeExpressAD((context instanceof Activity) ? context.getApplicationContext() : context,
                new ADSize(width, height),//广告的宽、高
                adUnitId,
                adListener);
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(param.isMute())// 自动播放时是否静音
                .build());
        expressAd.loadAD(1);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void destroyAd() {
        // The view is destroyed and both references are cleared, so isLoaded is false until the
        // next successful load.
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
        if (expressAd != null) {
            expressAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return expressView != null && loaded;
    }

    @Override
    public boolean show() {
        // Returns false without rendering unless a view is loaded; it does not clear loaded, so a
        // later call calls render again.
        if (!isLoaded()) {
            return false;
        }

        expressView.render();
        return true;
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        // Sends the bidding outcome to the current view, which is null before the first successful
        // load.
        GdtBiddingUtil.sendBiddingResult(result, expressView);//上报竞价结果
    }

    @Override
    public void setLoaded(boolean flag) {
        // Sets the flag directly; isLoaded still also needs a non-null view.
        this.loaded = flag;
    }

}
