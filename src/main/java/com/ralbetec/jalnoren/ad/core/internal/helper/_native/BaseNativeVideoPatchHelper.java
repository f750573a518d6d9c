/*
 * Turns a native-ad helper into a video-patch ad. load converts the video-patch parameters to
 * native parameters, wraps their element limit, and relays the native helper's request, fail and
 * load events to the base class's video-patch callbacks. show picks a bean, renders it through the
 * native helper with a listener that maps render failure, show, click, close and events onto
 * video-patch callbacks, and schedules a show timeout. Render failure, show and the timeout share
 * one volatile flag, so only the first of them reaches the listener; load resets the flag. show
 * relies on load having set mHelper and mNativeParam, and destroyAd tears everything down,
 * reporting close at most once.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.INativeElementLimit;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseVideoPatchHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public abstract class BaseNativeVideoPatchHelper extends BaseVideoPatchHelper {
    /**
     * Robust redirect slot; every method first asks PatchProxy and, when the result isSupported,
     * returns the redirected result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Native helper built anew by each load that passes the ad-unit check; set to null by
     * destroyAd, which makes isLoaded false and the bidding and pause forwards no-ops.
     */
    private BaseNativeHelper mHelper;
    /**
     * Native copy of the load parameters whose element limit has been replaced by the wrapper
     * built in load; show reads its timeout.
     */
    private AdParam.Native mNativeParam;
    /**
     * Most recent show-timeout task, kept so destroyAd can remove it from the UI-thread queue.
     */
    private Runnable mShowTimeoutRunnable;
    // 保证callbackVideoPatchShow或者callbackRenderFail（包括展示超时）只触发一次
    private volatile boolean mShowOrRenderFailInvokedCallback = false;

    public BaseNativeVideoPatchHelper(Context context) {
        super(context);
    }

    /**
     * Factory called once per load; the returned helper is then given this object as parent plus
     * the placement id and ad unit.
     */
    public abstract BaseNativeHelper getNativeHelper(Context context);

    /**
     * Renders nothing and posts no timeout unless load has produced both mHelper and mNativeParam.
     */
    private void addVideoPatchView(Activity activity, ViewGroup adContainer, AdNativeBean adNativeBean) {
        if (PatchProxy.proxy(new Object[]{activity, adContainer, adNativeBean}, this, changeQuickRedirect, false, "addVideoPatchView(Activity,ViewGroup,AdNativeBean)", new Class[]{Activity.class, ViewGroup.class, AdNativeBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mHelper != null && mNativeParam != null) {
            // The chosen bean and the helper's whole loaded list are both passed; the anonymous
            // listener captures adContainer and adNativeBean from this call.
            mHelper.show(activity, mNativeParam, adContainer, adNativeBean, mHelper.getAdNativeBeanList(), new IBaseNativeViewListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                private static String renderFailLogMessage() {
                    return "BaseNativeVideoPatchHelper addVideoPatchView onAdRenderFail";
                }

                // Logs, then forwards with the outer mParam and mListener as they are when the
                // failure arrives.
                private void handleRenderFail(int code, String msg, AdNativeBean adNativeBean) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), msg, adNativeBean}, this, changeQuickRedirect, false, "a(int,String,AdNativeBean)", new Class[]{Integer.TYPE, String.class, AdNativeBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    LogUtil.iP(getPlacementId(), () -> renderFailLogMessage());
                    callbackRenderFail(mParam, mListener, code, msg, adNativeBean);
                }

                @Override
                public void onAdRenderFail(int code, String msg) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, "onAdRenderFail(int,String)", new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Dropped if show or the show timeout already consumed the shared flag.
                    runWhenShowOrRenderFailNotInvokedCallback(() -> handleRenderFail(code, msg, adNativeBean));
                    // Set even when the failure above was dropped, so destroyAd will not report a
                    // close after a render failure.
                    mCloseInvokedCallback = true;
                }

                private void handleShow(AdNativeBean adNativeBean) {
                    if (PatchProxy.proxy(new Object[]{adNativeBean}, this, changeQuickRedirect, false, "a(AdNativeBean)", new Class[]{AdNativeBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    callbackVideoPatchShow(mParam, mListener, adNativeBean);
                }

                @Override
                public void onAdShow() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdShow()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Consuming the flag here turns the pending show-timeout task into a no-op
                    // when it fires.
                    runWhenShowOrRenderFailNotInvokedCallback(() -> handleShow(adNativeBean));
                }

                private void handleClose() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    callbackVideoPatchClose(mParam, mListener);
                }

                @Override
                public void onAdClose() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdClose()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The container is cleared first; an exception from removeAllViews is printed
                    // and swallowed so the close report below still runs.
                    if (adContainer != null) {
                        try {
                            adContainer.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Whether close reaches the listener is decided by the base class's close
                    // guard; show resets mCloseInvokedCallback to false before each render.
                    runWhenCloseNotInvokedCallback(() -> handleClose());
                }

                @Override
                public void onAdClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onAdClick()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Not guarded, so every click is forwarded.
                    callbackVideoPatchClick(mParam, mListener);
                }

                @Override
                public void onEventCallBack(int state) {
                    if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "onEventCallBack(int)", new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // This is the only case in which show does not add the skip view itself, so
                    // the two paths are complementary: with both options on, the skip view waits
                    // for event state 1; otherwise show adds it at once.
                    if (state == 1 && mParam != null && mParam.isSelfLoadImage() && mParam.isShowSkipViewOnReady()) {
                        // addSkipView is posted through ThreadHelper.postUiThread rather than run
                        // inline in the event callback.
                        ThreadHelper.postUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                addSkipView(mParam, adContainer, mListener, adNativeBean);
                            }
                        });
                    }
                }
            });
            postShowTimeout(adNativeBean);
        }
    }

    /**
     * Each call replaces mShowTimeoutRunnable, and the stored task is the one destroyAd removes.
     */
    private void postShowTimeout(AdNativeBean adNativeBean) {
        if (PatchProxy.proxy(new Object[]{adNativeBean}, this, changeQuickRedirect, false, "postShowTimeout(AdNativeBean)", new Class[]{AdNativeBean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mShowTimeoutRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            private static String showTimeoutLogMessage() {
                return "BaseNativeVideoPatchHelper ShowTimeout";
            }

            private void handleShowTimeout(AdNativeBean adNativeBean) {
                if (PatchProxy.proxy(new Object[]{adNativeBean}, this, changeQuickRedirect, false, "a(AdNativeBean)", new Class[]{AdNativeBean.class}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtil.iP(getPlacementId(), () -> showTimeoutLogMessage());
                // The error code comes from getShowError on the base container, with an empty
                // message.
                callbackRenderFail(mParam, mListener, getShowError(mBaseVideoPatchContainer), "", adNativeBean);
            }

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // If a show or render failure already consumed the flag, the timeout reports
                // nothing.
                runWhenShowOrRenderFailNotInvokedCallback(() -> handleShowTimeout(adNativeBean));
            }
        };
        // The delay is the larger of the two timeouts, e.g. showTimeout 5000 and timeOut 8000 give
        // 8000. It is read from mParam before show copies the native timeout into it.
        ThreadHelper.postUiThread(mShowTimeoutRunnable, mParam.getShowTimeout() > mParam.getTimeOut() ? mParam.getShowTimeout() : mParam.getTimeOut());
    }

    /**
     * False before load, after destroyAd, or while the native helper reports not loaded.
     */
    @Override
    public boolean isLoaded() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isLoaded()", new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mHelper == null || !mHelper.isLoaded()) {
            return false;
        }
        return true;
    }

    @Override
    public void load(Context context, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        // Final copies captured by the anonymous listeners below, so their callbacks use this
        // load's parameters rather than whatever mParam holds later.
        final AdParam.VideoPatch videoPatch = param;
        final IAdListener.VideoPatchListener videoPatchListener = listener;
        if (PatchProxy.proxy(new Object[]{context, videoPatch, videoPatchListener}, this, changeQuickRedirect, false, "load(Context,AdParam$VideoPatch,IAdListener$VideoPatchListener)", new Class[]{Context.class, AdParam.VideoPatch.class, IAdListener.VideoPatchListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.load(context, videoPatch, videoPatchListener);
        // Reset so that the ad from this load can report show or render failure again.
        mShowOrRenderFailInvokedCallback = false;
        // A null ad-unit id is reported as adIdIsNull, and load stops before mHelper is touched,
        // so any previous helper stays in place.
        if (param.getAdUnitId() == null) {
            callbackRequestFail(videoPatch, videoPatchListener, CoreErrorCode.adIdIsNull);
            return;
        }
        mHelper = getNativeHelper(context);
        mHelper.setParentHelper(this);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mNativeParam = AdParam.convertBaseToNative(param);
        // The caller's own limit is captured before being replaced, so the wrapper can consult it
        // first.
        INativeElementLimit nativeElementLimit = mNativeParam.getNativeElementLimit();
        mNativeParam.setNativeElementLimit(new INativeElementLimit() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean isAvailable(List<Integer> nativeElementList) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{nativeElementList}, this, changeQuickRedirect, false, "isAvailable(List)", new Class[]{List.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                } else if (nativeElementLimit != null && !nativeElementLimit.isAvailable(nativeElementList)) {
                    return false;
                } else {
                    if (nativeElementList == null) {
                        return false;
                    }
                    if (nativeElementList.contains(Integer.valueOf(3)) || nativeElementList.contains(Integer.valueOf(4))) {
                        return true;
                    }
                    return false;
                }
            }

            @Override
            public Pair<Boolean, String> isAvailableCustom(AdNativeContentBean contentBean) {
                return null;
            }
        });
        // Only request, request failure, load, render failure and fail-all are relayed; show,
        // click and close come from the view listener given at show time.
        mHelper.load(context, mNativeParam, new IAdListener.NativeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRequest(AdProviderType adProviderType) {
                if (PatchProxy.proxy(new Object[]{adProviderType}, this, changeQuickRedirect, false, "onRequest(AdProviderType)", new Class[]{AdProviderType.class}, Void.TYPE).isSupported) {
                    return;
                }
                callbackRequest(videoPatch, videoPatchListener);
            }

            @Override
            public void onRequestFail(AdProviderType adProviderType, int code, String msg) {
                if (PatchProxy.proxy(new Object[]{adProviderType, new Integer(code), msg}, this, changeQuickRedirect, false, "onRequestFail(AdProviderType,int,String)", new Class[]{AdProviderType.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                callbackRequestFail(videoPatch, videoPatchListener, code, msg);
            }

            @Override
            public void onLoad(AdProviderType adProviderType, BAdInfo adInfo) {
                if (PatchProxy.proxy(new Object[]{adProviderType, adInfo}, this, changeQuickRedirect, false, "onLoad(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                List<AdNativeBean> nativeBeanList = adInfo.getAdNativeBeanListForLoad();
                // A null or empty bean list is reported as a request failure with nativeNotFill,
                // not as a load.
                if (nativeBeanList == null || nativeBeanList.size() == 0) {
                    callbackRequestFail(videoPatch, videoPatchListener, CoreErrorCode.nativeNotFill);
                } else {
                    // The first bean's video time goes to setTimeOutFromAd before the load is
                    // reported.
                    setTimeOutFromAd(nativeBeanList.get(0).getContent().getVideoTime());
                    callbackVideoPatchLoad(videoPatch, videoPatchListener, nativeBeanList);
                }
            }

            @Override
            public void onRenderFail(AdProviderType adProviderType, BAdInfo adInfo, int code, String msg) {
                if (PatchProxy.proxy(new Object[]{adProviderType, adInfo, new Integer(code), msg}, this, changeQuickRedirect, false, "onRenderFail(AdProviderType,BAdInfo,int,String)", new Class[]{AdProviderType.class, BAdInfo.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This load-stage render failure bypasses the shared flag and uses the parameters
                // captured at load.
                callbackRenderFail(videoPatch, videoPatchListener, code, msg, adInfo.getAdNativeBean());
            }

            @Override
            public void onFailAll(int code, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, "onFailAll(int,String)", new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Skipped when no listener was given.
                if (videoPatchListener != null) {
                    videoPatchListener.onFailAll(code, msg);
                }
            }

            @Override
            public void onShow(AdProviderType adProviderType, BAdInfo adInfo) {
            }

            @Override
            public void onClick(AdProviderType adProviderType, BAdInfo adInfo) {
            }

            @Override
            public void onClose(AdProviderType adProviderType, BAdInfo adInfo) {
            }
        });
    }

    /**
     * Returns false when checkShowLimitWithContainer (given mParam and mListener) blocks the show,
     * and true once rendering has been started.
     */
    @Override
    public boolean show(Activity activity, ViewGroup adContainer, AdNativeBean adNativeBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, adContainer, adNativeBean}, this, changeQuickRedirect, false, "show(Activity,ViewGroup,AdNativeBean)", new Class[]{Activity.class, ViewGroup.class, AdNativeBean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (checkShowLimitWithContainer(activity, mParam, mListener, adContainer, adNativeBean)) {
            return false;
        } else {
            // A null bean falls back to the first loaded bean; if nothing is loaded it stays null.
            if (adNativeBean == null && mHelper != null && mHelper.getAdNativeBeanList() != null && !mHelper.getAdNativeBeanList().isEmpty()) {
                adNativeBean = (AdNativeBean) mHelper.getAdNativeBeanList().get(0);
            }
            // Re-arms the close report for this showing, before the render can trigger onAdClose.
            mCloseInvokedCallback = false;
            addVideoPatchView(activity, adContainer, adNativeBean);
            // The native timeout is copied into mParam after addVideoPatchView, so the show
            // timeout above was already scheduled from mParam's earlier values.
            mParam.setTimeOut(mNativeParam.getTimeOut());
            // Adds the skip view now unless both options are on, in which case onEventCallBack
            // adds it on state 1.
            if (!mParam.isSelfLoadImage() || !mParam.isShowSkipViewOnReady()) {
                addSkipView(mParam, adContainer, mListener, adNativeBean);
            }
            return true;
        }
    }

    /**
     * Close is reported only when mParam is set, and the listener is dropped either way.
     */
    private void closeVideoPatchAndClearListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "Y()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mParam != null) {
            callbackVideoPatchClose(mParam, mListener);
        }
        mListener = null;
    }

    /**
     * Destroys and drops the helper, cancels the show timeout and clears the views, then handles
     * the listener.
     */
    @Override
    public void destroyAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "destroyAd()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mHelper != null) {
            mHelper.destroy();
        }
        mHelper = null;
        // Removing the task stops a timeout render failure from being reported after destruction.
        if (mShowTimeoutRunnable != null) {
            ThreadHelper.removeUiThread(mShowTimeoutRunnable);
        }
        removeAllViews();
        // Once close has been marked as delivered (by render failure), the listener is just
        // dropped. Otherwise close is reported through the base close guard first.
        if (mCloseInvokedCallback) {
            mListener = null;
        } else {
            runWhenCloseNotInvokedCallback(() -> closeVideoPatchAndClearListener());
        }
    }

    /**
     * Pauses both the base class and the native helper; pauseNoDelivery pauses only the base
     * class.
     */
    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "pause()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.pause();
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "resume()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.resume();
        if (mHelper != null) {
            mHelper.resume();
        }
    }

    /**
     * Leaves the native helper running; only the base class is paused.
     */
    @Override
    public void pauseNoDelivery() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "pauseNoDelivery()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.pause();
    }

    /**
     * Resumes only the base class, mirroring pauseNoDelivery.
     */
    @Override
    public void resumeNoDelivery() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "resumeNoDelivery()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.resume();
    }

    /**
     * Does nothing when no helper exists, e.g. after destroyAd or before the first successful
     * load.
     */
    @Override
    public void setBiddingPrice(float price) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(price)}, this, changeQuickRedirect, false, "setBiddingPrice(float)", new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mHelper != null) {
            mHelper.setBiddingPrice(price);
        }
    }

    /**
     * Forwarded to the native helper only; with no helper the result is discarded.
     */
    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        if (PatchProxy.proxy(new Object[]{biddingResult}, this, changeQuickRedirect, false, "setBiddingResult(AdBiddingResult)", new Class[]{AdBiddingResult.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mHelper != null) {
            mHelper.setBiddingResult(biddingResult);
        }
    }

    /**
     * The first caller sets the flag before running its action, so calls made from inside the
     * action are dropped, and a null action still consumes the flag. Only load clears it again.
     */
    public void runWhenShowOrRenderFailNotInvokedCallback(Runnable action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, "runWhenShowOrRenderFailNotInvokedCallback(Runnable)", new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!mShowOrRenderFailInvokedCallback) {
            mShowOrRenderFailInvokedCallback = true;
            if (action != null) {
                action.run();
            }
        }
    }
}
