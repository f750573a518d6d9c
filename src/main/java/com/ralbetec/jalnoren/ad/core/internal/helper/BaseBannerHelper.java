/*
 * Base for banner helpers. load stores the parameters and developer listener and re-arms a
 * one-shot guard, and show attaches an event listener and records the container before handing off
 * to the subclass. close and the show timeout clear that container on the UI thread. The timeout
 * is armed by postShowTimeout and cancelled by destroyAd. It reports a render failure only if it
 * is the first to pass runWhenShowOrRenderFailNotInvokedCallback after the latest load.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Banner Helper基类
 */
public abstract class BaseBannerHelper extends BaseHelper {

    protected AdParam.Banner mParam; //加载广告参数类
    protected IAdListener.BannerListener mListener; //开发者监听
    protected ViewGroup mBaseBannerContainer; //承载广告的容器
    private Runnable mShowTimeoutRunnable; //展示超时，广告显示出来了没有关闭，重新回收一下
    /**
     * Guard flag read by runWhenShowOrRenderFailNotInvokedCallback; it is volatile so a write on
     * one thread is visible on others, and only load clears it.
     */
    protected volatile boolean mShowOrRenderFailInvokedCallback = false;

    public BaseBannerHelper(Context context) {
        super(context);
    }

    /**
     * 加载广告
     *
     * @param context  上下文
     * @param param    加载广告参数类
     * @param listener 监听
     */
    public void load(final Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(param);
        // Clearing the flag before storing the new parameters lets the first failure or timeout of
        // this load report again.
        mShowOrRenderFailInvokedCallback = false;
        mParam = param;
        mListener = listener;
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

        mBaseBannerContainer = container;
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
                    if (mBaseBannerContainer != null) {
                        mBaseBannerContainer.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开启一个定时器，一定时间后如果Banner广告还是在展示，则回收一下
     */
    public void postShowTimeout() {
        postShowTimeout(null);
    }

    /**
     * 开启一个定时器，一定时间后如果Banner广告还是在展示，则回收一下
     */
    public void postShowTimeout(AdNativeBean nativeBean) {
        // Returns before a new runnable is built, so no timeout is armed for this show.
        if (JalnoRenAd.getInstance().getAdConfig().isDisableShowNativeTimeout()) {
            return;
        }
        mShowTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                runWhenShowOrRenderFailNotInvokedCallback(() -> handleShowTimeout(nativeBean));
            }

            private void handleShowTimeout(AdNativeBean nativeBean) {
                LogUtil.iP(getPlacementId(), () -> "BaseBannerHelper ShowTimeout");
                removeAllViews();
                // Without a bean the shorter render-fail callback is used; with one, an empty
                // string and the bean are passed as extra arguments.
                if (nativeBean == null){
                    callbackRenderFail(mParam, mListener, getShowError(mBaseBannerContainer));
                }else {
                    callbackRenderFail(mParam, mListener, getShowError(mBaseBannerContainer), "", nativeBean);
                }
            }
        };
        // The runnable is stored either way but posted only when the ad is not shown right after
        // loading. The delay is the larger of the two timeouts: a show timeout of 5000 and a load
        // timeout of 3000 give 5000. mParam must already be set by load.
        if (!mParam.isShowAfterLoaded()) {
            ThreadHelper.postUiThread(mShowTimeoutRunnable, mParam.getShowTimeout() > mParam.getTimeOut() ? mParam.getShowTimeout() : mParam.getTimeOut());
        }
    }

    public void close(final Context context, boolean isDestroy) {
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                pause();
                //销毁引起的close，就不用再回调了
                if (!isDestroy) {
                    // Only a close not caused by destroy reaches the developer's close callback,
                    // after the views are cleared and the helper is paused.
                    callbackBannerClose(mParam, mListener);
                }
            }
        });
    }

    @Override
    public void destroyAd() {
        // Read once into a local so the null check and the removal use the same reference.
        Runnable runnable = mShowTimeoutRunnable;
        if (runnable != null) {
            ThreadHelper.removeUiThread(runnable);
        }
    }

    public void runWhenShowOrRenderFailNotInvokedCallback(Runnable runnable) {
        // Check then set: only the first call after load runs its runnable, and later calls do
        // nothing even with a different runnable. A null runnable still uses up that one allowed
        // call.
        if (!mShowOrRenderFailInvokedCallback) {
            mShowOrRenderFailInvokedCallback = true;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
