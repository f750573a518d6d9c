package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * Interstitial Helper基类
 */
public abstract class BaseInterstitialHelper extends BaseHelper {

    protected AdParam.Interstitial mParam; //加载广告参数类
    protected IAdListener.InterstitialListener mListener; //开发者监听

    public BaseInterstitialHelper(Context context) {
        super(context);
    }

    /**
     * 加载广告
     *
     * @param context  上下文
     * @param param    加载广告参数类
     * @param listener 监听
     */
    public void load(final Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        // The parent load runs before the fields are set, so mParam and mListener hold the
        // previous load's values until it returns.
        super.load(param);
        mParam = param;
        mListener = listener;
    }

    /**
     * 展示广告
     *
     * @param activity   上下文
     * @param listener   事件监听
     * @param nativeBean 广告Json对象
     * @return boolean 是否展示成功
     */
    public boolean show(Activity activity, BaseAdEventListener listener, AdNativeBean nativeBean) {
        // The event listener is only attached when both the developer listener and the given
        // listener exist.
        if (mListener != null && listener != null) {
            mListener.setAdEventListener(listener);
        }

        return show(activity, nativeBean);
    }

    /**
     * 展示广告
     *
     * @param activity   上下文
     * @param nativeBean 广告Json对象
     * @return boolean 是否展示成功
     */
    public abstract boolean show(Activity activity, AdNativeBean nativeBean);

    /**
     * Does nothing here, so calling it with either isDestroy value has no effect at this level.
     */
    public void close(final Context context, boolean isDestroy) {
    }
}
