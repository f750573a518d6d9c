package com.ralbetec.jalnoren.ad.strategy.loader.nativead;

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
        JalnoRenAd.getInstance().loadNative(context, (AdParam.Native) param, new IAdListener.NativeListener() {

            // Set by setAdEventListener at show time; show events before that are dropped.
            private NativeShowCallback adEventListener;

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
                adEventListener = (NativeShowCallback) listener;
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
            public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
                if (adEventListener != null) {
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }
        });
    }

    /**
     * 展示原生广告
     */
    public boolean showNative(Activity activity, NativeShowCallback showCallback, ViewGroup container, AdNativeBean adNativeBean) {
        this.container = container;
        return super.showAdWithBean(activity, showCallback, adNativeBean);
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.Native param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        return JalnoRenAd.getInstance().showNative(activity, param, container, adEventListener, adNativeBean);
    }

    @Override
    public void closeParam(Context context, AdParam.Native param) {
        JalnoRenAd.getInstance().closeNative(context, param);
    }

    @Override
    public void closeWithBean(Context context, AdParam.Native param, AdNativeBean adNativeBean) {
        JalnoRenAd.getInstance().closeNative(context, param, adNativeBean);
    }

    @Override
    public void destroyParam(Context context, AdParam.Native param) {
        JalnoRenAd.getInstance().destroyNative(context, param);
        container = null;
    }
}
