/*
 * Wraps JalnoRenAd's video-patch calls for one strategy. Loading passes a MediationListener that
 * reports results to the LoadCallback and forwards skips to the show-time listener. showVideoPatch
 * stores the container before the base showAd runs, and showAdParam then sets it on the param
 * handed to the SDK. Close and destroy pass the param to the SDK, and destroy also drops the
 * stored container.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.videopatch;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.base.MediationListener;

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
        JalnoRenAd.getInstance().loadVideoPatch(context, (AdParam.VideoPatch) param, new MediationListener(param, sampleCallback) {
            @Override
            public void onSkip(AdProviderType adType, BAdInfo adInfo) {
                // A skip is dropped while no event listener is set; otherwise it is cast to
                // ShowListener, the type showVideoPatch passes in.
                if (adEventListener != null) {
                    ((ShowListener) adEventListener).onSkip(adInfo);
                }
            }
        });
    }

    /**
     * 展示贴片广告
     */
    public boolean showVideoPatch(Activity activity, ViewGroup container, ShowListener showListener) {
        // Stored on the instance, so it stays set across later shows until destroyParam clears it.
        this.container = container;
        return super.showAd(activity, showListener);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.VideoPatch param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // With a null param or no stored container the param is left unchanged and the SDK uses
        // whatever container it already holds.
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
        // Clearing after destroy drops the view reference, so a later show on this strategy does
        // not reuse a container from before.
        container = null;
    }
}
