/*
 * Loads an ad through a native express helper supplied by a subclass and presents its view as a
 * banner inside a caller's container. load converts the banner parameters, starts the inner helper
 * and maps its listener callbacks onto the banner callbacks of the base class. onLoad stores the
 * ad view and calls show on the inner helper; onRenderSuccess reports the load and attaches the
 * view at once if the parameters ask for it, otherwise show attaches it later. The inner helper
 * and the stored view are shared state set during load and cleared by destroyAd, so show and
 * isLoaded depend on a prior load.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * banner广告的抽象类
 */
public abstract class BaseNativeExpressBannerHelper extends BaseBannerHelper {

    /**
     * Native express form of the banner parameters, rebuilt on every load and passed to the inner
     * helper.
     */
    private AdParam.NativeExpress mNativeExpressParam;
    /**
     * Inner helper created on each load by getNativeExpressHelper; it is null before the first
     * load and after destroyAd, which is why the callbacks and bidding setters check it.
     */
    private BaseNativeExpressHelper mHelper;
    /**
     * Ad view extracted in onLoad and attached to a container by addBannerView.
     */
    private View mNativeExpressADView;

    /**
     * 构造函数
     *
     * @param activity Context实例
     */
    public BaseNativeExpressBannerHelper(Context activity) {
        super(activity);
    }

    /**
     * 获取基于原生模板渲染的开发者helper实例，子类负责new
     *
     * @param activity Context实例
     * @return 原生模板helper实例
     */
    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context activity);

    /**
     * 从summitListener里面拿到NativeExpressADView实例（子类负责拿到）
     *
     * @param summitListener 加载回调返回的广告对象，子类强转
     * @return 广告view
     */
    public abstract View getExpressAdViewFromObject(Object summitListener);

    @Override
    public boolean isLoaded() {
        // All three must hold. Because addBannerView clears the inner helper's loaded flag, a
        // banner that is already attached reads as not loaded.
        return mHelper != null && mHelper.isLoaded() && mNativeExpressADView != null;
    }

    @Override
    public void load(final Context activity, final AdParam.Banner adParam, final IAdListener.BannerListener adListener) {
        super.load(activity, adParam, adListener);
        final String adUnitId = adParam.getAdUnitId();
        final ViewGroup container = adParam.getContainer();
        // A missing unit id fails before any inner helper is created, so mHelper keeps whatever a
        // previous load left there.
        if (adUnitId == null) {
            callbackRequestFail(adParam, adListener, CoreErrorCode.adIdIsNull);
            return;
        }

        mHelper = getNativeExpressHelper(activity);
        // Copies the base class's placement id and ad unit into the inner helper before it loads.
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mNativeExpressParam = AdParam.convertBaseToNativeExpress(adParam);
        mHelper.load(activity, mNativeExpressParam, new IAdListener.NativeExpressListener() {
            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(adParam, adListener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorMsg) {
                callbackRequestFail(adParam, adListener, errorCode, errorMsg);
            }

            // Failures of a single provider are not forwarded; only onFailAll reaches the banner
            // listener.
            @Override
            public void onFail(AdProviderType providerType, int errorCode, String errorMsg) {

            }

            @Override
            public void onFailAll(int errorCode, String errorMsg) {
                if (adListener != null) {
                    adListener.onFailAll(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoad(AdProviderType providerType, Object summitListener) {
                // A null result is reported as no fill instead of being passed to
                // getExpressAdViewFromObject.
                if (summitListener == null) {
                    callbackRequestFail(adParam, adListener, CoreErrorCode.nativeNotFill);
                    return;
                }
                // The view is stored before the inner helper's show is called, so a later
                // onRenderSuccess finds it.
                mNativeExpressADView = getExpressAdViewFromObject(summitListener);
                if (mHelper != null) {
                    mHelper.show();
                }
            }

            @Override
            public void onRenderSuccess(AdProviderType providerType, Object view) {
                // The banner load is reported on render success, not in onLoad. Without
                // isShowAfterLoaded the view stays detached until the caller invokes show.
                callbackBannerLoad(adParam, adListener);
                if (adParam.isShowAfterLoaded() && mHelper != null && mNativeExpressADView != null) {
                    addBannerView(container, mNativeExpressADView);
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo bAdInfo, int errorCode, String errorMsg) {
                callbackRenderFail(adParam, adListener, errorCode, errorMsg);
                // runWhenShowOrRenderFailNotInvokedCallback reads this flag in onShow, which ties
                // the show callback to whether a render failure was reported.
                mShowOrRenderFailInvokedCallback = true;
            }

            @Override
            public void onShow(AdProviderType providerType, Object view) {
                runWhenShowOrRenderFailNotInvokedCallback(() -> showBanner(adParam, adListener));
            }

            private void showBanner(AdParam.Banner adParam, IAdListener.BannerListener adListener) {
                callbackBannerShow(adParam, adListener);
            }

            @Override
            public void onClick(AdProviderType providerType, Object view) {
                callbackBannerClick(adParam, adListener);
            }

            @Override
            public void onClose(AdProviderType providerType, Object view) {
                callbackBannerClose(adParam, adListener);
            }


        });
    }

    /**
     * 把banner广告表示出来
     *
     * @param container          要显示广告的容器
     * @param gdtBannerContainer 已经加载好的广告view
     */
    private void addBannerView(final ViewGroup container, final View gdtBannerContainer) {
        // After this, isLoaded returns false for the attached ad.
        mHelper.setLoaded(false);
        if (gdtBannerContainer != null) {
            // 防止adView有parent，造成严重的crash问题
            // java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
            if (gdtBannerContainer.getParent() != null) {
                // addView throws IllegalStateException for a child that already has a parent, so
                // the view is first detached from any earlier parent, such as the container of a
                // previous show.
                if (gdtBannerContainer.getParent() instanceof ViewGroup) {
                    try {
                        ((ViewGroup) gdtBannerContainer.getParent()).removeView(gdtBannerContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //清理owner的view
        try {
            // The container is emptied so the new ad view is its only child.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开始加入新的广告view
        if (container instanceof RelativeLayout) {
            // Each of the three known layout types gets WRAP_CONTENT parameters that centre the
            // view in both directions.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(gdtBannerContainer, lp);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(gdtBannerContainer, lp);
        } else if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(gdtBannerContainer, lp);
        } else {
            // Other container types fall back to their default layout parameters, without
            // centring.
            container.addView(gdtBannerContainer);
        }
        // The base class's show timeout starts only once the view is in the container.
        postShowTimeout();
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean bean) {
        // When the base check rejects the show, nothing is attached and false is returned.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, bean)) {
            return false;
        }
        // The view is attached here whatever isShowAfterLoaded was set to.
        addBannerView(container, mNativeExpressADView);
        return true;
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first. Releasing the view and the inner helper then makes isLoaded
        // false and turns the bidding setters into no-ops.
        super.destroyAd();
        mNativeExpressADView = null;
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
        mListener = null;
    }

    @Override
    public void setBiddingPrice(float bidPrice) {
        // A bid price set before load has created the inner helper is dropped.
        if (mHelper != null) {
            mHelper.setBiddingPrice(bidPrice);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult adBiddingResult) {
        // Like the price, the bidding result only reaches an inner helper that exists.
        if (mHelper != null) {
            mHelper.setBiddingResult(adBiddingResult);
        }
    }
}
