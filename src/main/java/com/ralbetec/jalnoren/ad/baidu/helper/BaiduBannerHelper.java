/*
 * Banner helper for the Baidu provider: load lets the base helper run first and then fails the
 * request. show applies the base container checks before failing as well, and destroyAd runs the
 * base cleanup before releasing adView if one is held.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdView;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Never loads a Baidu banner: load and show report request failure 50003, and isLoaded is false.
 */
public class BaiduBannerHelper extends BaseBannerHelper {

    private AdView adView;

    public BaiduBannerHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        // The base load runs before the failure callback, so the base helper sees the same param
        // and listener that the failure is reported to.
        super.load(context, param, listener);
        // 不加载广告，直接回调请求失败
        callbackRequestFail(param, listener, CoreErrorCode.adTypeNotSupport);
    }

    @Override
    public boolean show(Activity activity, ViewGroup parent, AdNativeBean nativeBean) {
        // When the base check reports a limit, no failure callback is made here; show returns
        // false in both branches.
        if (checkShowLimitWithContainer(activity, mParam, mListener, parent, nativeBean)) {
            return false;
        }
        callbackRequestFail(mParam, mListener, CoreErrorCode.adTypeNotSupport);
        return false;
    }

}
