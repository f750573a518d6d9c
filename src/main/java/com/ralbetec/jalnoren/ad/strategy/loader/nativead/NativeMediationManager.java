/*
 * Native strategy that loads and shows through the JalnoRenAd singleton. Each load gets its own
 * MediationListener, tied to that load's param and callback. showNative stores the container
 * before the base show runs, so that showAdParam can pass it to the SDK with the chosen bean.
 * Close and destroy forward to the SDK, and destroy also drops the container.
 */
package com.ralbetec.jalnoren.ad.strategy.loader.nativead;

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
 * Native strategy that loads and shows through JalnoRenAd. The loaded native beans go to the load
 * callback; show events go to NativeShowCallback.
 */
public class NativeMediationManager extends BaseAdStrategy<AdParam.Native> {

    /**
     * Set by showNative; the SDK renders the chosen bean into it.
     */
    private ViewGroup container;

    public NativeMediationManager(Context context) {
        super(context);
    }

    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        super.loadWithCallback(context, param, sampleCallback);
        // The param is cast to AdParam.Native, so a param of any other subtype throws
        // ClassCastException.
        JalnoRenAd.getInstance().loadNative(context, (AdParam.Native) param, new MediationListener(param, sampleCallback));
    }

    /**
     * 展示原生广告
     */
    public boolean showNative(Activity activity, NativeShowCallback showCallback, ViewGroup container, AdNativeBean adNativeBean) {
        // Overwritten on every show, even with null.
        this.container = container;
        return super.showAdWithBean(activity, showCallback, adNativeBean);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.Native param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // Uses the container from the latest showNative; it is null after destroyParam until the
        // next show.
        return JalnoRenAd.getInstance().showNative(activity, param, container, adEventListener, adNativeBean);
    }

    @Override
    public void closeParam(Context context, AdParam.Native param) {
        JalnoRenAd.getInstance().closeNative(context, param);
    }

    @Override
    public void closeWithBean(Context context, AdParam.Native param, AdNativeBean adNativeBean) {
        // Like closeParam, but also hands the SDK the bean to close.
        JalnoRenAd.getInstance().closeNative(context, param, adNativeBean);
    }

    @Override
    public void destroyParam(Context context, AdParam.Native param) {
        JalnoRenAd.getInstance().destroyNative(context, param);
        container = null;
    }
}
