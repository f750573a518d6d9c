package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;

/**
 * 原生模板（express）广告 Helper基类: loads the network's template ad; show() starts its rendering.
 */
public abstract class BaseNativeExpressHelper extends BaseHelper {
    protected AdParam.NativeExpress mParam; //加载广告参数类
    protected IAdListener.NativeExpressListener mListener; //开发者监听
    private volatile boolean mLoaded;

    public BaseNativeExpressHelper(Context context) {
        super(context);
    }

    public void load(Context context, AdParam.NativeExpress param, IAdListener.NativeExpressListener listener) {
        super.load(param);
        mLoaded = false;
        mParam = param;
        mListener = listener;
    }

    /**
     * Renders the loaded ad; false when there is none.
     */
    public boolean show() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    /**
     * The container the ad will be shown in, for networks that render into it.
     */
    public void setContainer(ViewGroup container) {
    }
}
