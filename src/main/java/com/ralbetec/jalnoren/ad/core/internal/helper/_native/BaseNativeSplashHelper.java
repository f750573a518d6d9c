/*
 * Adapts a native-ad helper into a splash ad. load() checks the parameters, gets a native helper
 * from the subclass, converts the splash parameters to native ones and turns native load events
 * into splash request and load callbacks. Showing happens either right after load or through
 * show(). It hands one AdNativeBean to the native helper with a listener that turns show,
 * render-fail, skip, time-over and click events into splash callbacks, then adds a skip view and
 * may post a show timeout. The helper, the converted parameters and the pending timeout runnable
 * sit in fields shared by load, show, pause/resume, bidding and destroyAd.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.ISplashNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public abstract class BaseNativeSplashHelper extends BaseSplashHelper {

    /**
     * Created anew on each load() and set to null by destroyAd(); while it is null, isLoaded()
     * returns false and pause, resume and bidding calls do nothing.
     */
    private BaseNativeHelper mHelper;
    /**
     * Native form of the splash parameters, built in load() and reused at show time for both the
     * native show call and the splash timeout.
     */
    private AdParam.Native mNativeParam;
    /**
     * Kept so destroyAd() can take the pending timeout off the UI thread; it is replaced each time
     * a splash view is added.
     */
    private Runnable mShowTimeoutRunnable;

    public BaseNativeSplashHelper(Context context) {
        super(context);
    }

    /**
     * Called once per load(); each call should return a new helper, because the previous one may
     * already have been destroyed.
     */
    public abstract BaseNativeHelper getNativeHelper(Context context);

    /**
     * Adding the view does three things in order: the native helper shows the bean, the splash
     * timeout is copied from the native parameters before the skip view is added, and then the
     * show timeout is posted.
     */
    private void addSplashView(final Activity activity, final ViewGroup container, final AdNativeBean adNativeBean) {
        LogUtil.i_debug(() -> describeAddSplashView());
        if (mHelper != null && mNativeParam != null) {
            mHelper.show(activity, mNativeParam, container, adNativeBean, new ArrayList<>(), new ISplashNativeViewListener() {
                @Override
                public void onAdShow() {
                    LogUtil.i_debug(() -> describeShow());
                    // Show is reported through the same guard as render failure and the show
                    // timeout.
                    runWhenShowOrRenderFailNotInvokedCallback(() -> notifyShow(adNativeBean));
                }

                private void notifyShow(AdNativeBean adNativeBean) {
                    callbackSplashShow(mParam, mListener, adNativeBean);
                }

                @Override
                public void onAdRenderFail(int errorCode, String errorMessage) {
                    runWhenShowOrRenderFailNotInvokedCallback(() -> notifyRenderFail(errorCode, errorMessage, adNativeBean));
                    // The flag is set only after the guarded call, so it does not block this
                    // render-fail report itself.
                    mShowOrRenderFailInvokedCallback = true;
                }

                private void notifyRenderFail(int errorCode, String errorMessage, AdNativeBean adNativeBean) {
                    LogUtil.iP(getPlacementId(), () -> "BaseNativeSplashHelper addSplashView onAdRenderFail");
                    callbackRenderFail(mParam, mListener, errorCode, errorMessage, adNativeBean);
                }

                @Override
                public void onSkip() {
                    // Skip and time-over each report their own event and then a close, in that
                    // order.
                    callbackSplashSkip(mParam, mListener);
                    callbackSplashClose(mParam, mListener);
                }

                @Override
                public void onTimeOver() {
                    callbackSplashTimeOver(mParam, mListener);
                    callbackSplashClose(mParam, mListener);
                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdClick() {
                    callbackSplashClick(mParam, mListener);
                }

                @Override
                public void onEventCallBack(int status) {

                }
            });
        }
        // The skip view added next reads the timeout from mParam, so it is copied over first.
        mParam.setTimeOut(mNativeParam.getTimeOut());
        addSkipView(container, mParam, mListener);
        postShowTimeout(adNativeBean);
    }

    private String describeShow() {
        return "BaseNativeSplashHelper addSplashView onAdShow:" + System.identityHashCode(mListener) +
                ",param:" + System.identityHashCode(mParam) + ",helper:" + System.identityHashCode(this);
    }

    private String describeAddSplashView() {
        return "BaseNativeSplashHelper addSplashView:" + System.identityHashCode(mListener) +
                ",param:" + System.identityHashCode(mParam) + ",helper:" + System.identityHashCode(this);
    }

    private void postShowTimeout(AdNativeBean adNativeBean) {
        mShowTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Shares the guard used by onAdShow and onAdRenderFail.
                runWhenShowOrRenderFailNotInvokedCallback(() -> notifyShowTimeout(adNativeBean));
            }

            // 显示超时，按渲染失败回调，错误信息传空字符串
            private void notifyShowTimeout(AdNativeBean adNativeBean) {
                LogUtil.iP(getPlacementId(), () -> describeShowTimeout());
                callbackRenderFail(mParam, mListener, getShowError(mBaseSplashContainer), "", adNativeBean);
            }

            private String describeShowTimeout() {
                return "BaseNativeSplashHelper ShowTimeout";
            }
        };
        // The timeout is only posted when showing is not tied to loading. The delay is the larger
        // of the show timeout and the general timeout; for example, show timeout 3000 and timeout
        // 5000 gives a delay of 5000.
        if (!mParam.isShowAfterLoaded()) {
            ThreadHelper.postUiThread(mShowTimeoutRunnable, mParam.getShowTimeout() > mParam.getTimeOut()?mParam.getShowTimeout():mParam.getTimeOut());
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The native helper is destroyed before the timeout is removed. That timeout could
        // otherwise still fire a render-fail callback after destroy.
        if (mHelper != null) {
            mHelper.destroy();
        }
        mHelper = null;
        if (mShowTimeoutRunnable != null) {
            ThreadHelper.removeUiThread(mShowTimeoutRunnable);
        }
        // If close was already delivered, the listener is only dropped. Otherwise one close is
        // delivered through the close guard before it is released.
        if (mCloseInvokedCallback) {
            mListener = null;
        } else {
            runWhenCloseNotInvokedCallback(() -> closeAndReleaseListener());
        }
    }

    private void closeAndReleaseListener() {
        // With no parameters there is nothing to report a close against, but the listener is still
        // released.
        if (mParam != null) {
            callbackSplashClose(mParam, mListener);
        }
        mListener = null;
    }

    @Override
    public boolean isLoaded() {
        return mHelper != null && mHelper.isLoaded();
    }

    @Override
    public void load(final Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        final ViewGroup container = param.getContainer();
        // When showing right after load, the container must be present at load time. Otherwise
        // only the ad unit id is needed, because show() supplies the container later.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else {
            if (adUnitId == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
                return;
            }
        }
        mHelper = getNativeHelper(context);
        // The helper is linked to this helper and given the same placement and ad unit before
        // loading, so its logs and events match this splash.
        mHelper.setParentHelper(this);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mNativeParam = AdParam.convertBaseToNative(param);
        mHelper.load(context, mNativeParam, new IAdListener.NativeListener() {
            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorDescription) {
                callbackRequestFail(param, listener, errorCode, errorDescription);
            }

            @Override
            public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
                List<AdNativeBean> adNativeBeans = adInfo.getAdNativeBeanListForLoad();
                // A load that yields a null or empty bean list is reported as a request failure
                // with nativeNotFill rather than as a load.
                if (adNativeBeans == null || adNativeBeans.size() == 0) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                callbackSplashLoad(param, listener, adNativeBeans);
                // In show-after-load mode, the first loaded bean is shown at once on the current
                // activity. The mHelper check skips this if destroyAd() ran while loading.
                if (param.isShowAfterLoaded()) {
                    if (mHelper != null) {
                        addSplashView(UIUtil.getCurrentActivity(), container, adNativeBeans.get(0));
                    }
                }
            }

            @Override
            public void onShow(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int errorCode, String errorDescription) {
                // A render failure during loading is reported against the bean carried by the
                // native callback's ad info.
                callbackRenderFail(param, listener, errorCode, errorDescription, adInfo.getAdNativeBean());
            }

            @Override
            public void onClose(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onClick(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onFail(AdProviderType providerType, int errorCode, String errorDescription) {

            }

            @Override
            public void onFailAll(int errorCode, String errorDescription) {
                // The final failure goes straight to the caller's listener, and only when one was
                // given.
                if (listener != null) {
                    listener.onFailAll(errorCode, errorDescription);
                }
            }
        });
        LogUtil.i_debug(() -> describeLoad());
    }

    private String describeLoad() {
        return "BaseNativeSplashHelper load:" + System.identityHashCode(mListener) +
                ",param:" + System.identityHashCode(mParam) + ",helper:" + System.identityHashCode(this);
    }

    @Override
    public void pause() {
        super.pause();
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    /**
     * Unlike pause(), this variant does not forward the pause to the native helper;
     * resumeNoDelivery mirrors it.
     */
    @Override
    public void pauseNoDelivery() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        if (mHelper != null) {
            mHelper.resume();
        }
    }

    @Override
    public void resumeNoDelivery() {
        super.resume();
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        // A true result from the limit check blocks the show, so false is returned and no view is
        // added.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, adNativeBean)) {
            return false;
        }
        // If the caller passes no bean, the first one cached by the native helper is used. When
        // that list is null or empty, the bean stays null.
        if (adNativeBean == null && mHelper != null && mHelper.getAdNativeBeanList() != null && !mHelper.getAdNativeBeanList().isEmpty()) {
            adNativeBean = (AdNativeBean) mHelper.getAdNativeBeanList().get(0);
        }
        addSplashView(activity, container, adNativeBean);
        return true;
    }

    @Override
    public void setBiddingPrice(float price) {
        // Bidding values reach the native helper only while it exists, which is after load and
        // before destroy; at other times they are silently dropped.
        if (mHelper != null) {
            mHelper.setBiddingPrice(price);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        if (mHelper != null) {
            mHelper.setBiddingResult(biddingResult);
        }
    }
}
