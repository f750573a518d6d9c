/*
 * Serves a video-patch ad through a native-template helper that each subclass supplies, adding the
 * skip countdown on top. load converts the patch params to template params and passes each
 * template callback on to the patch listener. On onLoad it keeps the ad's view, times the patch
 * from the video length and starts rendering with show. The patch counts as loaded only on
 * onRenderSuccess. show(Activity, ViewGroup, AdNativeBean) then moves the kept view into the
 * caller's container and adds the skip view. destroyAd clears both fields, and bidding, pause and
 * resume go to the inner helper only while it exists.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseVideoPatchHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 基于原生模板渲染的视频贴片: the same load, render and show flow as the template banner, plus the
 * countdown skip view timed by the ad's video length.
 */
public abstract class BaseNativeExpressVideoPatchHelper extends BaseVideoPatchHelper {
    /**
     * The inner template helper, replaced on each load that has a unit id and nulled by destroyAd,
     * which is why the forwarding methods check it for null.
     */
    private BaseNativeExpressHelper mHelper;
    /**
     * The view taken from the loaded ad object in onLoad; show places it and destroyAd drops it.
     */
    private View mNativeExpressADView;

    public BaseNativeExpressVideoPatchHelper(Context context) {
        super(context);
    }

    /**
     * 获取原生模板helper实例，子类负责new
     */
    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context context);

    /**
     * 从加载回调的广告对象中拿到广告view
     */
    public abstract View getExpressAdViewFromObject(Object object);

    /**
     * 广告视频时长（毫秒），无视频为0
     */
    public abstract int getVideoTime(Object object);

    @Override
    public boolean isLoaded() {
        // All three must hold, so it is false before onLoad, after destroyAd, and after show,
        // which clears the inner helper's loaded flag.
        return mHelper != null && mHelper.isLoaded() && mNativeExpressADView != null;
    }

    @Override
    public void load(Context context, final AdParam.VideoPatch param, final IAdListener.VideoPatchListener listener) {
        super.load(context, param, listener);
        // A missing unit id fails before any helper is built, so a helper from an earlier load is
        // left in place.
        if (param.getAdUnitId() == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // The new helper takes this helper's placement and unit, so its reports carry the same
        // ids.
        mHelper = getNativeExpressHelper(context);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        AdParam.NativeExpress nativeExpressParam = AdParam.convertBaseToNativeExpress(param);
        mHelper.load(context, nativeExpressParam, new IAdListener.NativeExpressListener() {
            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorMsg) {
                callbackRequestFail(param, listener, errorCode, errorMsg);
            }

            @Override
            public void onFailAll(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailAll(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoad(AdProviderType providerType, Object ad) {
                // A load callback without an ad object is reported as no fill, and no view is
                // kept.
                if (ad == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                mNativeExpressADView = getExpressAdViewFromObject(ad);
                // The video length in milliseconds (0 for an ad without video) sets the timeout
                // that drives the skip countdown.
                setTimeOutFromAd(getVideoTime(ad));
                if (mHelper != null) {
                    // Rendering starts with show; the ad counts as loaded on onRenderSuccess.
                    mHelper.show();
                }
            }

            @Override
            public void onRenderSuccess(AdProviderType providerType, Object view) {
                // The listener hears that the patch loaded only here, after rendering succeeded,
                // and not in onLoad.
                callbackVideoPatchLoad(param, listener);
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo bAdInfo, int errorCode, String errorMsg) {
                callbackRenderFail(param, listener, errorCode, errorMsg);
            }

            @Override
            public void onShow(AdProviderType providerType, Object view) {
                runWhenShowNotInvokedCallback(() -> callbackVideoPatchShow(param, listener));
            }

            @Override
            public void onClick(AdProviderType providerType, Object view) {
                callbackVideoPatchClick(param, listener);
            }

            @Override
            public void onClose(AdProviderType providerType, Object view) {
                runWhenCloseNotInvokedCallback(() -> callbackVideoPatchClose(param, listener));
            }
        });
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean) {
        // A true from the limit check means the show is refused, so false is returned and the
        // container is left untouched.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, nativeBean)) {
            return false;
        }
        // Clearing the inner flag makes isLoaded false after this show, so the same ad is not
        // shown again as loaded.
        mHelper.setLoaded(false);
        View adView = mNativeExpressADView;
        // A view can have only one parent, so it is detached from any earlier container before
        // addView, which would otherwise throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // A failure while clearing the container is only logged, and the ad view is still added.
        try {
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A FrameLayout also gets centered gravity; any other container gets plain match_parent
        // params.
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            container.addView(adView, lp);
        } else {
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The skip view is added after the ad view so it sits above it in the container.
        addSkipView(mParam, container, mListener);
        return true;
    }

    @Override
    public void destroyAd() {
        // The view is dropped first, then the inner helper is destroyed and nulled, so isLoaded is
        // false afterwards.
        mNativeExpressADView = null;
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
    }

    @Override
    public void setBiddingPrice(float bidPrice) {
        if (mHelper != null) {
            mHelper.setBiddingPrice(bidPrice);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult adBiddingResult) {
        if (mHelper != null) {
            mHelper.setBiddingResult(adBiddingResult);
        }
    }

    @Override
    public void pause() {
        // The base class pauses first, then the inner helper pauses if it still exists.
        super.pause();
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mHelper != null) {
            mHelper.resume();
        }
    }
}
