/*
 * Banner strategy that loads and shows through JalnoRenAd. Each load uses a fresh
 * MediationListener. showBanner stores the container first, so that showAdParam can set it on the
 * param before the SDK shows the banner. Close and destroy forward to the SDK, and destroy also
 * forgets the container.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.base.MediationListener;

/**
 * Banner strategy that loads and shows through JalnoRenAd and turns the SDK's BannerListener
 * events into load results and calls on ShowCallback.
 */
public class BannerMediationManager extends BaseAdStrategy<AdParam.Banner> {

    /**
     * Set by showBanner and put into the shown param in showAdParam.
     */
    private ViewGroup container;

    public BannerMediationManager(Context context) {
        super(context);
    }

    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        super.loadWithCallback(context, param, sampleCallback);
        // The param must be an AdParam.Banner, or the cast throws ClassCastException.
        JalnoRenAd.getInstance().loadBanner(context, (AdParam.Banner) param, new MediationListener(param, sampleCallback));
    }

    /**
     * 展示横幅广告
     */
    public boolean showBanner(Activity activity, ViewGroup container, ShowCallback showCallback) {
        // Overwrites the stored container on each show, null included.
        this.container = container;
        return super.showAd(activity, showCallback);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.Banner param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // With a null container, the param is left as it is and keeps any container it already
        // held.
        if (param != null && container != null) {
            param.setContainer(container);
        }
        return JalnoRenAd.getInstance().showBanner(activity, param, adEventListener, adNativeBean);
    }

    @Override
    public void closeParam(Context context, AdParam.Banner param) {
        JalnoRenAd.getInstance().closeBanner(context, param);
    }

    @Override
    public void destroyParam(Context context, AdParam.Banner param) {
        JalnoRenAd.getInstance().destroyBanner(context, param);
        // Cleared so that this strategy no longer holds the view after destroy.
        container = null;
    }
}
