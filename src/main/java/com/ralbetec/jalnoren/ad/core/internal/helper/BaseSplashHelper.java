/*
 * Base for splash helpers. load stores the parameters and listener and re-arms a one-shot guard,
 * and show attaches an event listener and records the container before handing off to the
 * subclass. addSkipView creates a CountDownManager, which then follows the helper's pause, resume
 * and destroyAd. close clears the container and pauses, and it reports a close only when the close
 * was not caused by destroy.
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
 * Splash Helper基类
 */
public abstract class BaseSplashHelper extends BaseHelper {

    protected IAdListener.SplashListener mListener; //加载监听
    protected AdParam.Splash mParam; //加载广告参数类
    private CountDownManager mCountDownManager; //倒计时
    protected ViewGroup mBaseSplashContainer; //承载广告的容器
    /**
     * Guard flag read by runWhenShowOrRenderFailNotInvokedCallback; it is volatile so writes are
     * visible across threads, and only load clears it.
     */
    protected volatile boolean mShowOrRenderFailInvokedCallback = false;

    public BaseSplashHelper(Context context) {
        super(context);
    }

    /**
     * 加载广告
     *
     * @param context  上下文
     * @param param    加载广告参数类
     * @param listener 监听
     */
    public void load(final Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.load(param);
        // Cleared before the new parameters are stored, so the first failure of this load can
        // report again.
        mShowOrRenderFailInvokedCallback = false;
        mParam = param;
        mListener = listener;
    }

    /**
     * 添加开屏广告skip
     *
     * @param container 广告的容器
     * @param param     加载广告参数类
     * @param listener  监听
     */
    public void addSkipView(final ViewGroup container, AdParam.Splash param, IAdListener.SplashListener listener) {
        //管理倒计时
        mCountDownManager = new CountDownManager();
        // This manager replaces any earlier reference and receives this helper with the container,
        // parameters and listener; pause, resume and destroyAd all act on this latest one.
        mCountDownManager.addSkipViewForSplash(container, param, this, listener);
    }

    /**
     * 展示广告
     *
     * @param activity  上下文
     * @param container 承载广告的容器
     * @param listener  事件监听
     * @param nativeBean  广告Json对象
     * @return boolean 是否展示成功
     */
    public boolean show(Activity activity, ViewGroup container, BaseAdEventListener listener,
                        AdNativeBean nativeBean) {
        // Without a developer listener the event listener is dropped, but the container is still
        // recorded and the subclass show still runs.
        if (mListener != null && listener != null) {
            mListener.setAdEventListener(listener);
        }

        mBaseSplashContainer = container;
        return show(activity, container, nativeBean);
    }

    /**
     * 展示广告
     *
     * @param activity  上下文
     * @param container 承载广告的容器
     * @param nativeBean  广告Json对象
     * @return boolean 是否展示成功
     */
    public abstract boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean);

    /**
     * 移除所有View
     */
    public void removeAllViews() {
        // Posted, not run directly, so the container is only changed through the UI thread
        // whatever thread calls this.
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mBaseSplashContainer != null) {
                        mBaseSplashContainer.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void close(final Context context, boolean isDestroy) {
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                // This calls the pause override below, which also pauses the countdown, so the
                // skip timer stops when close runs.
                pause();
                //销毁引起的close，就不用再回调了
                if (!isDestroy) {
                    callbackSplashClose(mParam, mListener);
                }
            }
        });
    }

    @Override
    public void destroyAd() {
        // Nulling the manager after destroy makes later destroyAd, pause and resume calls skip the
        // countdown until addSkipView creates a new manager.
        if (mCountDownManager != null) {
            mCountDownManager.destroy();
            mCountDownManager = null;
        }
    }

    @Override
    public void pause() {
        // The base helper is paused first, then the countdown if one exists.
        super.pause();
        LogUtil.iP(getPlacementId(), () -> "BaseSplashHelper pause");
        if (mCountDownManager != null) {
            mCountDownManager.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        LogUtil.iP(getPlacementId(), () -> "BaseSplashHelper resume");
        if (mCountDownManager != null) {
            mCountDownManager.resume();
        }
    }

    public void runWhenShowOrRenderFailNotInvokedCallback(Runnable runnable) {
        // Check then set: only the first call after load runs its runnable, later calls do
        // nothing, and a null runnable still uses up the one allowed call.
        if (!mShowOrRenderFailInvokedCallback) {
            mShowOrRenderFailInvokedCallback = true;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
