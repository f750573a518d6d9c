/*
 * Base for video patch ad helpers. load stores the parameters and listener, and show records the
 * container before handing off to the subclass's show. addSkipView picks a display time and skip
 * flag, then starts a CountDownManager with the smaller nonzero value of that time and the
 * ad-supplied timeout set through setTimeOutFromAd. pause, resume and destroy pass through to the
 * countdown when one exists. close clears the container and pauses on the UI thread, and reports
 * close only when it is not called from destroy.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.skipview.CountDownManager;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * description：视频贴片辅助类
 */

public abstract class BaseVideoPatchHelper extends BaseHelper {
    //视频贴片容器
    protected ViewGroup mBaseVideoPatchContainer;
    //视频贴片参数
    protected AdParam.VideoPatch mParam;
    //视频贴片监听
    protected IAdListener.VideoPatchListener mListener;
    //跳过视图
    private CountDownManager mCountDownManager;
    //广告下发的总超时时间
    private int mTimeOut ;

    public BaseVideoPatchHelper(Context context) {
        super(context);
    }

    /**
     * 添加跳过视图，使用代码位原始时间
     */
    public void addSkipView(AdParam.VideoPatch param, ViewGroup videoPatchContainer, IAdListener.VideoPatchListener listener) {
        // The chosen show time is written into param's timeout, which the private overload then
        // reads. A nonzero ad timeout from setTimeOutFromAd selects the video values; zero selects
        // the picture values.
        int skipShowTime = param.getSkipShowTime();
        boolean isSkip;
        // 有广告下发的超时时间时使用视频参数，否则使用图片参数
        if (mTimeOut != 0) {
            param.setTimeOut(param.getVideoShowTime());
            isSkip = param.isVideoIsSkip();
        } else {
            param.setTimeOut(param.getPicShowTime());
            isSkip = param.isPicIsSkip();
        }
        addSkipView(param, videoPatchContainer, listener, isSkip, skipShowTime);
    }

    /**
     * 添加跳过视图，使用动态参数
     */
    public void addSkipView(AdParam.VideoPatch param, ViewGroup videoPatchContainer, IAdListener.VideoPatchListener listener, AdNativeBean nativeBean) {
        int skipShowTime = param.getSkipShowTime();
        // With a null nativeBean, param's timeout keeps its old value and the skip flag stays
        // false.
        boolean isSkip = false;
        // 根据素材类型选择展示时长和是否可跳过，4 为视频素材
        if (nativeBean != null) {
            if (nativeBean.getMode() == 4) {
                param.setTimeOut(param.getVideoShowTime());
                isSkip = param.isVideoIsSkip();
            } else {
                param.setTimeOut(param.getPicShowTime());
                isSkip = param.isPicIsSkip();
            }
        }
        addSkipView(param, videoPatchContainer, listener, isSkip, skipShowTime);
    }

    /**
     * 添加跳过视图
     */
    private void addSkipView(AdParam.VideoPatch param, ViewGroup videoPatchContainer, IAdListener.VideoPatchListener listener, boolean isSkip, int skipShowTime) {
        int timeout;
        //取两者中较小的非零超时时间
        if (mTimeOut == 0) {
            timeout = param.getTimeOut();
        } else if (param.getTimeOut() == 0){
            timeout = mTimeOut;
        } else {
            timeout = Math.min(mTimeOut, param.getTimeOut());
        }
        if (timeout != 0) {
            //开始倒计时
            mCountDownManager = new CountDownManager();
            mCountDownManager.addSkipViewForVideoPatch(videoPatchContainer, param, timeout, this, listener, isSkip, skipShowTime);
        }
    }

    /**
     * 关闭广告
     */
    public void close(final Context context, final boolean fromDestroy) {
        // The work runs through ThreadHelper.postUiThread. removeAllViews posts its own task, and
        // the close callback is skipped when fromDestroy is true.
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                pause();
                if (!fromDestroy) {
                    callbackVideoPatchClose(mParam, mListener);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroys the countdown and nulls the field, so later pause or resume calls skip it.
        if (mCountDownManager != null) {
            LogUtil.iP(getPlacementId(), () -> "BaseVideoPatchHelper destroy");
            mCountDownManager.destroy();
            mCountDownManager = null;
        }
    }

    /**
     * 加载视频贴片广告
     */
    public void load(Context context, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        // close and show later read mParam and mListener, so calling them before load finds null
        // values.
        super.load(param);
        mParam = param;
        mListener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (mCountDownManager != null) {
            LogUtil.iP(getPlacementId(), () -> "BaseVideoPatchHelper pause");
            mCountDownManager.pause();
        }
    }

    /**
     * 删除视频贴片容器的所有子视图
     */
    public void removeAllViews() {
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors from clearing the container are printed and swallowed so the UI task does
                // not throw.
                try {
                    if (mBaseVideoPatchContainer != null) {
                        mBaseVideoPatchContainer.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
        if (mCountDownManager != null) {
            LogUtil.iP(getPlacementId(), () -> "BaseVideoPatchHelper resume");
            mCountDownManager.resume();
        }
    }

    public void setTimeOutFromAd(int timeOut) {
        // Both addSkipView overloads read this value, and zero counts as no ad-supplied timeout.
        mTimeOut = timeOut;
    }

    /**
     * 展示视频贴片广告
     */
    public boolean show(Activity activity, ViewGroup container, BaseAdEventListener listener, AdNativeBean nativeBean) {
        // The event listener is attached to the stored load listener only when both exist. The
        // container is then kept for removeAllViews before the call is delegated.
        if (mListener != null && listener != null) {
            mListener.setAdEventListener(listener);
        }
        mBaseVideoPatchContainer = container;
        return show(activity, mBaseVideoPatchContainer, nativeBean);
    }

    /**
     * 展示视频贴片广告
     */
    public abstract boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean);
}
