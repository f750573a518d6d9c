/*
 * Base for full-screen video helpers. load runs the shared BaseHelper load, then keeps the param
 * and the developer listener; show can first hand that listener an event listener, then calls the
 * network-specific show.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * FullVideo Helper基类
 */
public abstract class BaseFullVideoHelper extends BaseHelper {
    protected AdParam.FullVideo mParam; //加载广告参数类
    protected IAdListener.FullVideoListener mListener; //开发者监听

    public BaseFullVideoHelper(Context context) {
        super(context);
    }

    /**
     * 加载广告
     */
    public void load(Context context, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        // The base load runs first, then the fields are overwritten, so a second load replaces the
        // previous param and listener.
        super.load(param);
        mParam = param;
        mListener = listener;
    }

    /**
     * 展示广告，事件监听交给开发者监听
     */
    public boolean show(Activity activity, BaseAdEventListener listener) {
        // With either listener missing, the show still runs, only without the event listener being
        // set.
        if (mListener != null && listener != null) {
            mListener.setAdEventListener(listener);
        }
        return show(activity);
    }

    public abstract boolean show(Activity activity);
}
