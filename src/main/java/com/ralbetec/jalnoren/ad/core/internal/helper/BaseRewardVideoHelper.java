/*
 * Base for reward video helpers, shaped like the full video base: load stores the param and
 * developer listener after the shared load, and show optionally attaches an event listener before
 * the abstract show.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * RewardVideo Helper基类
 */
public abstract class BaseRewardVideoHelper extends BaseHelper {
    protected AdParam.RewardVideo mParam; //加载广告参数类
    protected IAdListener.RewardVideoListener mListener; //开发者监听

    public BaseRewardVideoHelper(Context context) {
        super(context);
    }

    /**
     * 加载广告
     */
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        // The shared load comes first; the param and listener are then replaced, so each load
        // overwrites the last one's.
        super.load(param);
        mParam = param;
        mListener = listener;
    }

    /**
     * 展示广告，事件监听交给开发者监听
     */
    public boolean show(Activity activity, BaseAdEventListener listener) {
        // When either listener is null the event listener is not set, but the show still goes
        // ahead.
        if (mListener != null && listener != null) {
            mListener.setAdEventListener(listener);
        }
        return show(activity);
    }

    public abstract boolean show(Activity activity);
}
