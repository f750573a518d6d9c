/*
 * Drives a splash through a separate template helper. load checks the ids, converts the splash
 * param and maps each template event onto the matching splash callback; the view comes from the
 * loaded object, and a successful render reports the load and, when asked, attaches it at once.
 * show, destroyAd and the bidding setters all work on the helper and view kept in the two fields,
 * which each new load replaces.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseSplashHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Template-rendered splash (hybridType 2): the splash is a template ad loaded through the network's
 * template helper. It counts as loaded once the template has rendered; showing puts the rendered
 * view into the container with the skip view.
 */
public abstract class BaseNativeExpressSplashHelper extends BaseSplashHelper {

    /**
     * Helper of the current load; destroyAd clears it, so bidding calls before any load or after
     * destroy do nothing.
     */
    private BaseNativeExpressHelper mHelper;
    private View mExpressAdView;

    public BaseNativeExpressSplashHelper(Context context) {
        super(context);
    }

    /**
     * The network's template helper that loads and renders the ad.
     */
    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context context);

    /**
     * The rendered view of the network's template ad object.
     */
    public abstract View getExpressAdViewFromObject(Object object);

    @Override
    public boolean isLoaded() {
        // The helper must exist and report loaded, and a view must have been taken from the
        // object; addSplashView clears the helper's flag, so after one show this returns false.
        return mHelper != null && mHelper.isLoaded() && mExpressAdView != null;
    }

    @Override
    public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        // The base load runs before the checks below, so it happens even when a null id then fails
        // the request.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        // Showing right after load needs the container up front. A deferred show only needs the
        // ad unit id.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                // Both failures return before the old view is cleared or a new helper is made, so
                // the previous load's helper and view stay in place.
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Cleared before the new helper loads, so isLoaded and show cannot use the previous ad's
        // view.
        mExpressAdView = null;
        // A new helper is made on every load and becomes the target of later show, destroy and
        // bidding calls.
        mHelper = getNativeExpressHelper(context);
        // The template listener below maps each template event onto the matching splash callback.
        mHelper.load(context, AdParam.convertBaseToNativeExpress(param), new IAdListener.NativeExpressListener() {
            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorMsg) {
                callbackRequestFail(param, listener, errorCode, errorMsg);
            }

            // A single provider's failure reaches the splash listener only through onRequestFail
            // and onFailAll.
            @Override
            public void onFail(AdProviderType providerType, int errorCode, String errorMsg) {
            }

            @Override
            public void onFailAll(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailAll(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoad(AdProviderType providerType, Object object) {
                // A load with no object is reported as no fill, and no view is taken or rendered.
                if (object == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                // If the subclass returns null, a later render success still reports a load, but
                // isLoaded stays false and show returns false.
                mExpressAdView = getExpressAdViewFromObject(object);
                // Showing the template starts rendering; the splash counts as loaded once it has
                // rendered.
                if (mHelper != null) {
                    mHelper.show();
                }
            }

            @Override
            public void onRenderSuccess(AdProviderType providerType, Object object) {
                // The load is reported before the view is attached, so the listener hears of it
                // even when showing at once; container is the one captured at load, which was
                // checked non-null when showing after load.
                callbackSplashLoad(param, listener);
                if (param.isShowAfterLoaded() && mExpressAdView != null) {
                    addSplashView(container);
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo bAdInfo, int errorCode, String errorMsg) {
                runWhenShowOrRenderFailNotInvokedCallback(() -> callbackRenderFail(param, listener, errorCode, errorMsg));
            }

            @Override
            public void onShow(AdProviderType providerType, Object object) {
                runWhenShowOrRenderFailNotInvokedCallback(() -> callbackSplashShow(param, listener));
            }

            @Override
            public void onClick(AdProviderType providerType, Object object) {
                callbackSplashClick(param, listener);
            }

            @Override
            public void onClose(AdProviderType providerType, Object object) {
                callbackSplashClose(param, listener);
            }
        });
    }

    /**
     * Used by both the immediate and the deferred show; callers must already have checked that
     * mExpressAdView is non-null.
     */
    private void addSplashView(ViewGroup container) {
        // The loaded template is used up by this show.
        mHelper.setLoaded(false);
        // Android throws when a view that has a parent is added again, so the view is first
        // removed from wherever it was, such as an earlier container.
        if (mExpressAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mExpressAdView.getParent()).removeView(mExpressAdView);
        }
        // Clearing first leaves the ad as the container's only child; the skip view is added last,
        // so it is drawn above the ad.
        container.removeAllViews();
        container.addView(mExpressAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addSkipView(container, mParam, mListener);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean) {
        // A true from the base check means a limit blocks this show, and false is returned before
        // the container is touched.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, nativeBean)) {
            return false;
        }
        // The view is null before a load delivers it, after a load whose object gave none, and
        // after destroyAd.
        if (mExpressAdView == null) {
            return false;
        }
        addSplashView(container);
        return true;
    }

    @Override
    public void destroyAd() {
        // The base clean-up runs first, then the view and helper are released; with the helper
        // null, isLoaded returns false and the bidding setters do nothing.
        super.destroyAd();
        mExpressAdView = null;
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
    }

    @Override
    public void setBiddingPrice(float price) {
        // Bidding price and result go to the current helper; before a load or after destroy there
        // is none, and they are dropped.
        if (mHelper != null) {
            mHelper.setBiddingPrice(price);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        if (mHelper != null) {
            mHelper.setBiddingResult(result);
        }
    }
}
