/*
 * Binds a TTFeedAd from the ad SDK to the views of a BaseNativeView and forwards the ad's show and
 * click events to an IBaseNativeViewListener. prepare collects the views and the ad object, runs
 * the base preparation, then calls bindAdView. In mode 4, bindAdView moves the SDK's ad view into
 * the video layout and resizes that layout to the ad's aspect ratio once its size is known. In
 * every mode it then registers the container, click views and creative views with the SDK. Any
 * exception in prepare or bindAdView is turned into a render failure for the listener.
 */
package com.ralbetec.jalnoren.ad.csj.adapter.render;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;
import com.ralbetec.jalnoren.ad.csj.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 信息流广告渲染类
 */
public class CsjNativeViewRender extends BaseNativeViewRender {
    public CsjNativeViewRender(AdParam.Native params) {
        super(params);
    }

    @Override
    public int getLogoRes() {
        return R.drawable.ad_csj_logo;
    }

    @Override
    public void prepare(
            final Activity activity,
            BaseNativeView nativeView,
            AdNativeBean adNativeBean,
            ViewGroup rootView,
            IBaseNativeViewListener listener) {
        try {
            // Binding goes ahead only when checkNull returns false, and super.prepare always runs
            // before any of this class's binding.
            if (!checkNull(activity, nativeView, adNativeBean, rootView, listener)) {
                super.prepare(activity, nativeView, adNativeBean, rootView, listener);
                ImageView dislikeView = nativeView.getDislikeView();
                AdNativeContentBean contentBean = adNativeBean.getContent();
                View creativeView = nativeView.getCreativeView();
                ViewGroup containerView = nativeView.getRootView();
                int feedType = adNativeBean.getMode();
                ViewGroup videoLayout = nativeView.getVideoLayout();
                // Holds at most the creative view. Clicks on these views reach onAdCreativeClick,
                // which is the only path that reports a click to the listener.
                List<View> creativeClickList = new ArrayList<>();
                List<ImageView> imageViewList = nativeView.getImageViewList();
                if (null != creativeView) {
                    creativeClickList.add(creativeView);
                }

                // mClickViewList is the base class's list. bindAdView adds to it and removes null
                // entries from it in place.
                bindAdView(activity, contentBean.getObject(), containerView, dislikeView,
                        feedType, videoLayout, rootView,
                        mClickViewList, creativeClickList, imageViewList,
                        getNativeViewCallback(listener)
                );
            }
        } catch (Exception exception) {
            // Any exception from preparing or binding, including a failed cast of the content
            // object, is logged. It is then reported as showNativeException, carrying the stack
            // trace text, but only if a listener exists.
            LogUtil.e(() -> logTag(), exception);
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException,
                        CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException,
                                StackTraceUtil.getString(exception)));
            }
        }

    }

    private static String logTag() {
        return "CsjNativeViewRender prepare";
    }

    /**
     * 设置广告的交互类型
     */
    private void bindAdView(Activity activity, Object object, final ViewGroup viewGroup,
                            final View closeView, int feedType,
                            final ViewGroup contentView, ViewGroup containerView,
                            final List<View> clickViews, List<View> creativeViews,
                            List<ImageView> imageViewList,
                            final IBaseNativeViewListener listener) {
        if (activity == null) {
            activity = UIUtil.getCurrentActivity();
        }
        // The content object must be a TTFeedAd. Any other type throws ClassCastException, which
        // prepare catches and reports.
        TTFeedAd ad = (TTFeedAd) object;
        //如果是视频类型，将视频添加到该view中
        if (4 == feedType) {
            final View adView = ad.getAdView();
            if (null != contentView && null != adView) {
                changeVideoAndImageVisible(imageViewList, contentView, clickViews, true);
                // In mode 4 the video layout itself becomes a click target, alongside the base
                // click views.
                clickViews.add(contentView);
                // An Android view may have only one parent, so the ad view is detached from any
                // earlier container before it is added below.
                if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clears whatever an earlier bind left in the layout.
                contentView.removeAllViews();
                ViewTreeObserver videoViewObserver = contentView.getViewTreeObserver();
                videoViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself on its first call, so the resize runs
                            // once, after the layout that follows adding the ad view.
                            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int realWidth = contentView.getWidth();//获取视频容器的真实宽高
                            int realHeight = contentView.getHeight();
                            int height = 0;
                            int width = 0;
                            // Width takes precedence. For example, a width of 1080 with a 1280x720
                            // ad gives a ratio of 1.777…, so the height is (int)607.5 = 607.
                            if (realWidth > 0) {
                                int mAdViewWidth = ad.getAdViewWidth();//广告视频的宽高
                                int mAdViewHeight = ad.getAdViewHeight();
                                double ratio = mAdViewWidth / (double) mAdViewHeight;
                                height = (int) (realWidth / ratio);
                                setViewSize(contentView, realWidth, height);
                            } else if (realHeight > 0) {
                                int mAdViewWidth = ad.getAdViewWidth();//广告视频的宽高
                                int mAdViewHeight = ad.getAdViewHeight();
                                double ratio = mAdViewHeight / (double) mAdViewWidth;
                                width = (int) (realHeight / ratio);
                                setViewSize(contentView, width, realHeight);
                            }
                        } catch (Exception exception) {
                            // Sizing errors are only printed. The layout keeps the size it already
                            // had.
                            exception.printStackTrace();
                        }
                    }
                });
                contentView.addView(adView);
            }
        } else {
            changeVideoAndImageVisible(imageViewList, contentView, clickViews, false);
        }

        // Null entries are removed so that only real views are registered with the SDK.
        if (null != clickViews) {
            Iterator<View> iterator = clickViews.iterator();
            while (iterator.hasNext()) {
                View item = iterator.next();
                if (null == item) iterator.remove();
            }
        }

        // Plain clicks (onAdClicked) are not forwarded. Creative clicks become listener.onAdClick,
        // and impressions become listener.onAdShow.
        ad.registerViewForInteraction(viewGroup, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (null != listener) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (null != listener) {
                    listener.onAdShow();
                }
            }
        });

    }

    /**
     * Casts the layout params to the type that matches the parent. If the parent is not a
     * FrameLayout, RelativeLayout or LinearLayout, or there is no parent, the view is left
     * unchanged and no layout is requested.
     */
    public void setViewSize(View view, int width, int height) {
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        } else {
            return;
        }
        view.requestLayout();
    }

}
