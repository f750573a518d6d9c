/*
 * Shows an interstitial ad made from a native ad. Loading goes to a native helper that the
 * subclass supplies through getNativeHelper; the element limit is wrapped so only ads with element
 * 3 or 4 qualify, and native load callbacks become interstitial callbacks. Showing picks an ad
 * bean, inflates a full-screen layout, has the native helper render into its content container and
 * attaches the layout to the activity. Show, render-fail and a posted show timeout race each
 * other, and a shared volatile flag lets only the first of them report. Close paths go through
 * runWhenCloseNotInvokedCallback, and all view removal is posted to the UI thread.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.INativeElementLimit;
import com.ralbetec.jalnoren.ad.core.R;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.skipview.CountDownManager;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.util.List;
import java.util.Map;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * <p>原生插屏广告封装基类 (由原生插屏的逻辑来配置原生广告)
 */
public abstract class BaseNativeInterstitialHelper extends BaseInterstitialHelper
{
    /**
     * Native helper made fresh by each load that passes the ad-unit check and set to null by
     * destroyAd; most methods check it for null before use.
     */
    private BaseNativeHelper mHelper;
    /**
     * Native copy of the interstitial param carrying the wrapped element limit; read when showing
     * to render and to hide close buttons.
     */
    private AdParam.Native mNativeParam;
    /**
     * Full-screen root of the current showing; removeAllViews detaches it and clears this field
     * only if no newer view replaced it.
     */
    private ViewGroup mInterstitialView;
    /**
     * Kept so destroyAd can remove a pending timeout before it reports a render fail.
     */
    private Runnable mShowTimeoutRunnable;
    /**
     * Replaced by each addSkipView call; pause and resume forward to whichever manager is current.
     */
    private CountDownManager mCountDownManager;
    /**
     * Latch shared by onAdShow, onAdRenderFail and the show timeout: the first to run sets it and
     * the others do nothing. It is reset on each load, and volatile so a write on one thread is
     * seen on another.
     */
    private volatile boolean mShowOrRenderFailInvokedCallback = false;

    public BaseNativeInterstitialHelper(Context context)
    {
        super(context);
    }

    @Override
    public void load(Context context, final AdParam.Interstitial param, final IAdListener.InterstitialListener listener)
    {
        // The base load runs first, then the latch is reset so the new load can report show or
        // render fail again.
        super.load(context, param, listener);
        mShowOrRenderFailInvokedCallback = false;
        // A null ad unit id fails the request at once, before any native helper is made or
        // configured.
        if (param.getAdUnitId() == null)
        {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // The new helper gets this object as parent and the same placement and ad unit as the
        // interstitial.
        mHelper = getNativeHelper(context);
        mHelper.setParentHelper(this);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());

        //结构变化参数
        mNativeParam = AdParam.convertBaseToNative(param);
        // The caller's limit is captured before being replaced so the wrapper can still apply it
        // first.
        final INativeElementLimit iNativeElementLimit = mNativeParam.getNativeElementLimit();
        mNativeParam.setNativeElementLimit(new INativeElementLimit()
        {
            // Example: [1, 4] passes if the caller's limit accepts it; [1, 2] fails; null fails; a
            // caller rejection fails before the element check.
            @Override
            public boolean isAvailable(List<Integer> nativeElementList)
            {
                //判断原生的限制条件如果不满足则直接返回
                if(iNativeElementLimit != null && !iNativeElementLimit.isAvailable(nativeElementList))
                {
                    return false;
                }

                //空的时候返回
                if (nativeElementList == null)
                {
                    return false;
                }

                //原生插屏必须包含元素 3 或 4 中的任意一个
                return nativeElementList.contains(3)
                        ||
                        nativeElementList.contains(4);
            }

            //原生插屏没有自定义的限制 直接返回null
            @Override
            public Pair<Boolean, String> isAvailableCustom(AdNativeContentBean content)
            {
                // Null means no custom rejection reason is added.
                return null;
            }
        });

        mHelper.load(context, mNativeParam, new IAdListener.NativeListener()
        {
            @Override
            public void onLoad(AdProviderType providerType, BAdInfo result)
            {
                // A load with an empty or null bean list counts as a nativeNotFill request
                // failure, not a load.
                List<AdNativeBean> adNativeBeanList = result.getAdNativeBeanListForLoad();
                if(adNativeBeanList == null || adNativeBeanList.size() == 0)
                {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }

                callbackInterstitialLoad(param, listener, adNativeBeanList);
            }

            @Override
            public void onRequest(AdProviderType providerType)
            {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorMsg)
            {
                callbackRequestFail(param, listener, errorCode, errorMsg);
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo result, int errorCode, String errorMsg)
            {
                // A render fail during loading removes any attached view and reports the failing
                // bean.
                removeAllViews();
                callbackRenderFail(param, listener, errorCode, errorMsg, result.getAdNativeBean());
            }

            // Show, click and close are ignored here; during display these events come through the
            // IBaseNativeViewListener given in addInterstitialView.
            @Override
            public void onShow(AdProviderType providerType, BAdInfo result)
            {
            }

            @Override
            public void onClick(AdProviderType providerType, BAdInfo result)
            {
            }

            @Override
            public void onClose(AdProviderType providerType, BAdInfo result)
            {
            }

            // Per-provider failures are ignored; only the final onFailAll is passed on.
            @Override
            public void onFail(AdProviderType providerType, int errorCode, String errorMsg)
            {
            }

            @Override
            public void onFailAll(int errorCode, String errorMsg)
            {
                // Listener may be null, in which case the failure is dropped.
                if (listener != null)
                {
                    listener.onFailAll(errorCode, errorMsg);
                }
            }
        });
    }

    private static String getShowTimeoutLogTag()
    {
        return "BaseNativeInterstitialHelper ShowTimeout";
    }

    private static String getRenderFailLogTag()
    {
        return "BaseNativeInterstitialHelper addInterstitialView onAdRenderFail";
    }

    @Override
    public void pauseNoDelivery()
    {
        // Pauses the base and the countdown but, unlike pause, leaves the native helper running.
        super.pause();
        if (mCountDownManager != null)
        {
            LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getPauseNoDeliveryLogTag);
            mCountDownManager.pause();
        }
    }

    @Override
    public void pause()
    {
        super.pause();
        if (mCountDownManager != null)
        {
            LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getPauseLogTag);
            mCountDownManager.pause();
        }

        // Null before the first load or after destroyAd.
        if(mHelper != null)
        {
            mHelper.pause();
        }
    }

    private static String getPauseLogTag()
    {
        return "BaseNativeInterstitialHelper pause";
    }
    
    @Override
    public void resumeNoDelivery()
    {
        // Resumes the base and the countdown but, unlike resume, not the native helper.
        super.resume();
        if (mCountDownManager != null)
        {
            LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getResumeNoDeliveryLogTag);
            mCountDownManager.resume();
        }
    }

    @Override
    public void resume()
    {
        super.resume();
        if (mCountDownManager != null)
        {
            LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getResumeLogTag);
            mCountDownManager.resume();
        }

        if(mHelper != null)
        {
            mHelper.resume();
        }
    }

    private static String getPauseNoDeliveryLogTag()
    {
        return "BaseNativeInterstitialHelper pause";
    }

    private static String getResumeLogTag()
    {
        return "BaseNativeInterstitialHelper resume";
    }
    
    private static String getResumeNoDeliveryLogTag()
    {
        return "BaseNativeInterstitialHelper resume";
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean)
    {
        // A true result means showing is blocked, so false is returned without touching any view.
        if(checkShowLimit(activity, mParam, mListener, adNativeBean))
        {
            return false;
        }

        if(adNativeBean == null)
        {
            // With no bean given, the first loaded bean is used; if none are loaded it stays null
            // and is still passed on.
            if(mHelper != null && mHelper.getAdNativeBeanList() != null && !mHelper.getAdNativeBeanList().isEmpty())
            {
                adNativeBean = mHelper.getAdNativeBeanList().get(0);
            }
        }
        // Cleared so this showing's close can be reported once.
        mCloseInvokedCallback = false;
        addInterstitialView(activity, adNativeBean);
        return true;
    }

    @Override
    public boolean isLoaded()
    {
        // False before any load and after destroyAd.
        return mHelper != null && mHelper.isLoaded();
    }

    @Override
    public void destroyAd()
    {
        // The countdown is destroyed first so it cannot fire during the rest of teardown.
        if(mCountDownManager != null)
        {
            mCountDownManager.destroy();
            mCountDownManager = null;
        }

        if(mHelper != null)
        {
            mHelper.destroy();
        }
        mHelper = null;

        // Dropping the pending timeout keeps it from reporting a render fail after destruction.
        if(mShowTimeoutRunnable != null)
        {
            ThreadHelper.removeUiThread(mShowTimeoutRunnable);
        }

        //销毁 直接移除所有的view
        removeAllViews();

        //调用关闭后的回调
        if(mCloseInvokedCallback)
        {
            // Close was already reported, so only the listener is dropped; otherwise
            // releaseListener reports close once before dropping it.
            mListener = null;
        }
        else
        {
            //销毁的时候，如果还未调用关闭后的回调，则需要进行关闭回调
            runWhenCloseNotInvokedCallback(this::releaseListener);
        }
    }

    private void releaseListener()
    {
        // Close is reported only when a param exists, but the listener is cleared either way.
        if(mParam != null)
        {
            callbackInterstitialClose(mParam, mListener);
        }
        mListener = null;
    }

    /**
     * Subclasses return the provider-specific native helper; called on every load that passes the
     * ad-unit check.
     */
    public abstract BaseNativeHelper getNativeHelper(Context context);

    @Override
    public void setBiddingPrice(float price)
    {
        // Bidding values set before a load or after destroy are dropped.
        if (mHelper != null)
        {
            mHelper.setBiddingPrice(price);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult)
    {
        if (mHelper != null)
        {
            mHelper.setBiddingResult(biddingResult);
        }
    }

    //添加原生插屏View
    private void addInterstitialView(Activity activity, AdNativeBean adNativeBean)
    {
        // Nothing is shown and nothing reported if no load has configured the helper and param.
        if(mHelper == null || mNativeParam == null)
        {
            return;
        }

        // Any earlier view is queued for removal before the new one is inflated.
        removeAllViews();
        // Layout depends on disableInterstitialMargin; it is inflated with the SDK singleton's
        // context and no parent, so it has no layout params until showView sets them.
        mInterstitialView = (ViewGroup) LayoutInflater.from(JalnoRenAd.getInstance().getContext()).inflate(ExtraConfig.Interstitial.disableInterstitialMargin ? R.layout.ad_core_view_interstitial_overseas : R.layout.ad_core_view_interstitial, null);
        final ViewGroup container = mInterstitialView.findViewById(R.id.ad_core_interstitial_content);
        // A clickable container takes taps inside it, so they do not reach the root's click
        // listener, which closes the ad.
        container.setClickable(true);
        mHelper.show(activity, mNativeParam, container, adNativeBean, mHelper.getAdNativeBeanList(), new IBaseNativeViewListener()
        {
            @Override
            public void onAdRenderFail(int errorCode, String errorMsg)
            {
                // Reports only if show and timeout have not; the close latch is then set so no
                // close callback follows an ad that failed to render.
                runWhenShowOrRenderFailNotInvokedCallback(() ->  handleRenderFail(errorCode, errorMsg, adNativeBean));
                mCloseInvokedCallback = true;
            }

            private void handleRenderFail(int errorCode, String errorMsg, AdNativeBean adNativeBean)
            {
                LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getRenderFailLogTag);
                removeAllViews();
                callbackRenderFail(mParam, mListener, errorCode, errorMsg, adNativeBean);
            }

            @Override
            public void onAdShow()
            {
                // Reported only if neither render fail nor the timeout reported first.
                runWhenShowOrRenderFailNotInvokedCallback(() -> handleShow(adNativeBean));
            }

            private void handleShow(AdNativeBean adNativeBean)
            {
                callbackInterstitialShow(mParam, mListener, adNativeBean);
            }

            @Override
            public void onAdClick()
            {
                // Clicks are reported every time, with no latch.
                callbackInterstitialClick(mParam, mListener);
            }

            @Override
            public void onAdClose()
            {
                // Views are removed, then close is reported once across all close paths.
                removeAllViews();
                runWhenCloseNotInvokedCallback(this::handleClose);
            }

            private void handleClose()
            {
                callbackInterstitialClose(mParam, mListener);
            }

            @Override
            public void onEventCallBack(int eventType)
            {
                // On event type 1, when the param loads images itself and wants the skip view on
                // ready, the skip view is added on the UI thread; its runnable removes the views.
                if(eventType == 1
                        &&
                        mParam != null && mParam.isSelfLoadImage() && mParam.isShowSkipViewOnReady())
                {
                    ThreadHelper.postUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            addSkipView(mParam, container, mListener, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //移除视图
                                    removeAllViews();
                                }
                            });
                        }
                    });
                }
            }
        });
        // A tap on the backdrop outside the container closes the ad the same way as the ad's own
        // close.
        mInterstitialView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeAllViews();
                runWhenCloseNotInvokedCallback(this::handleClose);
            }

            private void handleClose()
            {
                callbackInterstitialClose(mParam, mListener);
            }
        });

        // The layout is attached before the skip view and timeout are set up, so failures here are
        // reported from showView.
        showView(activity, mInterstitialView);

        //自动关闭时，去除原生广告上的关闭按钮
        if(mParam.isAutoClose())
        {
            //不需要等就绪后再显示跳过按钮时，直接添加跳过按钮
            if(!mParam.isSelfLoadImage() || !mParam.isShowSkipViewOnReady())
            {
                // Added now unless both isSelfLoadImage and isShowSkipViewOnReady hold; example:
                // self-load true and on-ready false adds it here.
                addSkipView(mParam, container, mListener, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //移除视图
                        removeAllViews();
                    }
                });
            }

            // Close buttons on the default and on every custom native view are hidden, leaving the
            // skip view as the way to close.
            if(mNativeParam.getDefaultBaseNativeView() != null)
            {
                setCloseViewGone(mNativeParam.getDefaultBaseNativeView());
            }

            setCloseViewGone(mNativeParam.getDefaultBaseNativeView());
            Map<AdProviderType, BaseNativeView> customNativeViewMap = mNativeParam.getBaseNativeViewMap();
            if(customNativeViewMap != null)
            {
                for(BaseNativeView baseNativeView : customNativeViewMap.values())
                {
                    setCloseViewGone(baseNativeView);
                }
            }
        }

        //展示超时处理
        postShowTimeout(adNativeBean);
    }

    //展示超时的设置，展示了原生view，但是展示超时时间内没有展示或渲染失败的回调
    private void postShowTimeout(AdNativeBean adNativeBean)
    {
        // Posted after the view is attached; if neither show nor render fail reports in time, it
        // reports a render fail with getShowError and an empty message.
        mShowTimeoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                runWhenShowOrRenderFailNotInvokedCallback(() -> handleShowTimeout(adNativeBean));
            }

            private void handleShowTimeout(AdNativeBean adNativeBean)
            {
                LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getShowTimeoutLogTag);
                removeAllViews();
                callbackRenderFail(mParam, mListener, getShowError(), "", adNativeBean);
            }
        };
        //如果展示超时时间更大，则以展示超时时间为准
        long delayTime = mParam.getShowTimeout() > mParam.getTimeOut() ? mParam.getShowTimeout() : mParam.getTimeOut();
        // The larger of the two timeouts is used; example: show timeout 5000 and timeout 3000 give
        // 5000.
        ThreadHelper.postUiThread(mShowTimeoutRunnable, delayTime);
    }

    //执行 当 未执行 展示或者 渲染失败的回调
    public void runWhenShowOrRenderFailNotInvokedCallback(Runnable runnable)
    {
        // The first caller wins; a null runnable still sets the latch, which blocks later callers.
        if(!mShowOrRenderFailInvokedCallback)
        {
            mShowOrRenderFailInvokedCallback = true;
            if(runnable != null)
            {
                runnable.run();
            }
        }
    }

    //展示view
    private void showView(Activity activity, ViewGroup container)
    {
        // Any exception while attaching is caught and reported as a render fail with
        // Integer.MIN_VALUE and the stack trace as text.
        try
        {
            if (container == null)
            {
                removeAllViews();
                callbackRenderFail(mParam, mListener, Integer.MIN_VALUE, "BaseNativeInterstitialHelper showView container is null");
                return;
            }

            // The activity's content view is used when present, else the window's decor view; with
            // neither, a render fail is reported.
            final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            if (viewGroup == null)
            {
                if (activity.getWindow() != null)
                {
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    if (decorView == null)
                    {
                        removeAllViews();
                        callbackRenderFail(mParam, mListener, Integer.MIN_VALUE, "BaseNativeInterstitialHelper showView viewGroup is null");
                        return;
                    }
                }
                else
                {
                    removeAllViews();
                    callbackRenderFail(mParam, mListener, Integer.MIN_VALUE, "BaseNativeInterstitialHelper showView viewGroup is null");
                    return;
                }
            }

            // The root fills the chosen parent and is centered in it.
            final ViewGroup viewGroup1 = (viewGroup != null) ? viewGroup : (ViewGroup) activity.getWindow().getDecorView();
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
            viewGroup1.addView(container);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(BaseNativeInterstitialHelper::getShowViewLogTag, e);
            removeAllViews();
            callbackRenderFail(mParam, mListener, Integer.MIN_VALUE, "BaseNativeInterstitialHelper showView:" + StackTraceUtil.ex2String(e));
        }
    }

    private static String getShowViewLogTag()
    {
        return "BaseNativeInterstitialHelper showView";
    }

    //移除所有视图
    private void removeAllViews()
    {
        // Removal is posted to the UI thread, not done at once. The runnable acts on the view
        // mInterstitialView holds when it is posted, and clears the field only if it still holds it.
        final ViewGroup interstitialView = mInterstitialView;
        ThreadHelper.postUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Removal happens only when the view is attached to a ViewGroup parent; an
                // exception during removal is printed and ignored.
                if (interstitialView != null && interstitialView.getParent() != null && interstitialView.getParent() instanceof ViewGroup)
                {
                    LogUtil.iP(getPlacementId(), BaseNativeInterstitialHelper::getRemoveAllViewsLogTag);
                    try
                    {
                        ((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Example: addInterstitialView posts removal of the old view, then stores a new
                // one; when the runnable runs, the field holds the new view, so it is kept.
                if (mInterstitialView == interstitialView)
                {
                    mInterstitialView = null;
                }
            }
        });
    }

    private static String getRemoveAllViewsLogTag()
    {
        return "removeAllViews";
    }

    //设置关闭按钮消失
    private void setCloseViewGone(BaseNativeView baseNativeView)
    {
        // A null view or close list is ignored and null entries are skipped; GONE also frees the
        // space the buttons took.
        if(baseNativeView == null)
        {
            return;
        }

        List<View> closeViewList = baseNativeView.getCloseViewList();
        if(closeViewList == null)
        {
            return;
        }

        for(View view : closeViewList)
        {
            if(view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    //添加跳过 view
    public void addSkipView(AdParam.Interstitial param, ViewGroup container, IAdListener.InterstitialListener listener, Runnable runnable)
    {
        // The countdown length comes from the param's timeOut; this helper, the listener and the
        // runnable are passed on to the manager.
        mCountDownManager = new CountDownManager();
        mCountDownManager.addSkipViewForInterstitial(container, param, param.getTimeOut(), this, listener, runnable);
    }

    @Override
    public void close(final Context activity, final boolean isFromDestroyClose)
    {
        // Posted to the UI thread: views are removed and the countdown and native helper paused,
        // then close is reported once unless the close comes from destruction, which sends no
        // callback.
        ThreadHelper.postUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                removeAllViews();
                pause();
                runWhenCloseNotInvokedCallback(() -> handleClose(isFromDestroyClose));
            }

            private void handleClose(boolean isFromDestroyClose)
            {
                //结束的时候不回调
                if (!isFromDestroyClose)
                {
                    callbackInterstitialClose(mParam, mListener);
                }
            }
        });
    }
}
