/*
 * One SDK listener shared by the banner, native and video-patch strategies. Load results go to the
 * LoadCallback fixed at construction, and show-time events go to the ShowCallback that the SDK
 * hands over through setAdEventListener. A load success passes on the loaded native beans. A
 * request failure becomes an error with outer code "501" and a render failure one with "312", each
 * keeping the SDK code as text along with its message. onRequest, onFail and onFailAll do nothing
 * here.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.manager.banner.ShowCallback;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

/**
 * The SDK listener of the banner, native and video-patch strategies: it turns the SDK's events into load results
 * and calls on the show callback.
 */
public class MediationListener implements IAdListener.BannerListener, IAdListener.NativeListener, IAdListener.VideoPatchListener {
    /**
     * Handed back unchanged to the load callback on success, together with the beans.
     */
    private final AdParam.Base param;
    private final BaseAdStrategy.LoadCallback loadCallback;

    /**
     * Set by setAdEventListener at show time; show events before that are dropped.
     */
    protected ShowCallback adEventListener;

    public MediationListener(AdParam.Base param, BaseAdStrategy.LoadCallback loadCallback) {
        this.param = param;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoad(AdProviderType adType, BAdInfo bAdInfo) {
        if (loadCallback != null) {
            // A null bAdInfo still counts as a success and is reported with a null bean list.
            loadCallback.succeedWith(param, bAdInfo != null ? bAdInfo.getAdNativeBeanListForLoad() : null);
        }
    }

    @Override
    public void onRequest(AdProviderType adType) {

    }

    @Override
    public void onRequestFail(AdProviderType adType, int code, String msg) {
        if (loadCallback != null) {
            // With a null loadCallback, the failure is dropped without notice.
            loadCallback.failWith(AdErrorFactory.createError("501", String.valueOf(code), msg));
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
        // Any listener passed here must be a ShowCallback, or the cast throws ClassCastException.
        adEventListener = (ShowCallback) listener;
    }

    @Override
    public void onShow(AdProviderType adType, BAdInfo adInfo) {
        if (adEventListener != null) {
            adEventListener.onShow(adInfo);
        }
    }

    @Override
    public void onClick(AdProviderType adType, BAdInfo adInfo) {
        if (adEventListener != null) {
            adEventListener.onClick(adInfo);
        }
    }

    @Override
    public void onClose(AdProviderType adType, BAdInfo adInfo) {
        if (adEventListener != null) {
            adEventListener.onClose(adInfo);
        }
    }

    /**
     * Only the video patch has a skip; its strategy passes it on.
     */
    @Override
    public void onSkip(AdProviderType adType, BAdInfo adInfo) {

    }

    @Override
    public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
        if (adEventListener != null) {
            // Render failures come after loading, so they go only to the show callback and never
            // to loadCallback.
            adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
        }
    }
}
