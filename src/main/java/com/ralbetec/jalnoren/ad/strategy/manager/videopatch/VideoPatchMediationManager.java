package com.ralbetec.jalnoren.ad.strategy.manager.videopatch;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

/**
 * Video-patch strategy that loads and shows through JalnoRenAd and turns the SDK's VideoPatchListener
 * events into load results and calls on ShowListener.
 */
public class VideoPatchMediationManager extends BaseAdStrategy<AdParam.VideoPatch> {

    /**
     * Set by showVideoPatch and put into the shown param in showAdParam.
     */
    private ViewGroup container;

    public VideoPatchMediationManager(Context context) {
        super(context);
    }

    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        super.loadWithCallback(context, param, sampleCallback);
        JalnoRenAd.getInstance().loadVideoPatch(context, (AdParam.VideoPatch) param, new IAdListener.VideoPatchListener() {

            // Set by setAdEventListener at show time; show events before that are dropped.
            private ShowListener adEventListener;

            @Override
            public void onLoad(AdProviderType adType, BAdInfo bAdInfo) {
                if (sampleCallback != null) {
                    sampleCallback.succeedWith(param, bAdInfo != null ? bAdInfo.getAdNativeBeanListForLoad() : null);
                }
            }

            @Override
            public void onRequest(AdProviderType adType) {

            }

            @Override
            public void onRequestFail(AdProviderType adType, int code, String msg) {
                if (sampleCallback != null) {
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
                adEventListener = (ShowListener) listener;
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

            @Override
            public void onSkip(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onSkip(adInfo);
                }
            }

            @Override
            public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
                if (adEventListener != null) {
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }
        });
    }

    /**
     * 展示贴片广告
     */
    public boolean showVideoPatch(Activity activity, ViewGroup container, ShowListener showListener) {
        this.container = container;
        return super.showAd(activity, showListener);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.VideoPatch param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (param != null && container != null) {
            param.setContainer(container);
        }
        return JalnoRenAd.getInstance().showVideoPatch(activity, param, adEventListener, adNativeBean);
    }

    @Override
    public void closeParam(Context context, AdParam.VideoPatch param) {
        JalnoRenAd.getInstance().closeVideoPatch(context, param);
    }

    @Override
    public void destroyParam(Context context, AdParam.VideoPatch param) {
        JalnoRenAd.getInstance().destroyVideoPatch(context, param);
        container = null;
    }
}
