/*
 * Renders a loaded SDK unified native ad into the app's native ad view. prepare checks its
 * arguments, runs the base prepare and picks a context. It then passes the ad object, the view's
 * containers, click views and image views to bindNativeAd. bindNativeAd makes sure the content
 * sits inside an SDK NativeAdContainer, drops null click views and switches between the video and
 * image layouts. It binds the ad, plus a MediaView in video mode, and forwards exposure, click and
 * error events to the wrapped listener. Any exception during preparation is logged and reported as
 * a render failure.
 */
package com.ralbetec.jalnoren.ad.gdt.nativeview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.gdt.R;

import java.util.Iterator;
import java.util.List;

public class GdtNativeViewRender extends BaseNativeViewRender {

    private static String getLogTag() {
        return "GdtNativeViewRender prepare";
    }

    public GdtNativeViewRender(AdParam.Native adParam) {
        super(adParam);
    }

    @Override
    public int getLogoRes() {
        return R.drawable.ad_gdt_logo;
    }

    @Override
    public void prepare(Activity activity, BaseNativeView adnvView, AdNativeBean adNativeBean, ViewGroup adContainer, IBaseNativeViewListener baseNativeViewListener) {
        try {
            // When checkNull returns true, prepare stops without binding or reporting anything.
            if (checkNull(activity, adnvView, adNativeBean, adContainer, baseNativeViewListener)) {
                return;
            } else {
                super.prepare(activity, adnvView, adNativeBean, adContainer, baseNativeViewListener);
            }
            Context context;
            // The context held by JalnoRenAd takes precedence. The container's own context is used
            // only when that one is null.
            if (JalnoRenAd.getInstance().getContext() != null) {
                context = JalnoRenAd.getInstance().getContext();
            } else {
                context = adContainer.getContext();
            }
            AdNativeContentBean adNativeContentBean = adNativeBean.getContent();
            int mode = adNativeBean.getMode();
            ViewGroup videoContainer = adnvView.getVideoLayout();
            ViewGroup mAdContainer = adnvView.getAdContainer();
            List<ImageView> imageViewList = adnvView.getImageViewList();
            // adContainer is the caller's outer container, while mAdContainer is the native view's
            // own ad container. When mAdContainer is null, bindNativeAd wraps adContainer's first
            // child instead.
            bindNativeAd(context, adNativeContentBean.getObject(), adContainer, mode, mAdContainer, mClickViewList,
                    videoContainer, imageViewList, getNativeViewCallback(baseNativeViewListener));
        } catch (Exception e) {
            // Every exception ends up here, including a ClassCastException when the ad object is
            // not a NativeUnifiedADData. The error is reported as showNativeException with the
            // stack trace text.
            LogUtil.e(() -> getLogTag(), e);
            if (baseNativeViewListener != null) {
                baseNativeViewListener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode
                        .getErrorMessage(CoreErrorCode.showNativeException, StackTraceUtil.getString(e)));
            }
        }
    }

    private void bindNativeAd(Context context, Object object, ViewGroup rootContainer, int mode, ViewGroup mAdContainer, List<View> mClickViewList, ViewGroup mSurfaceViewContainer, List<ImageView> imageViewList, IBaseNativeViewListener baseNativeViewListener) {
        // Steps run in a fixed order: resolve the container, clean the click list, switch
        // visibility, bind the ad, bind the media view, and finally attach the event listener.
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) object;
        NativeAdContainer nativeContainer;
        if (mAdContainer == null) {
            // With no ad container of its own, the root must have at least one child to wrap.
            // Otherwise rootViewWrong is reported with an empty message and nothing is bound.
            if (rootContainer == null || rootContainer.getChildCount() < 1) {
                if (baseNativeViewListener != null) {
                    baseNativeViewListener.onAdRenderFail(CoreErrorCode.rootViewWrong, "");
                }
                return;
            } else {
                // 将原有内容包进 NativeAdContainer
                View mContent = rootContainer.getChildAt(0);
                // The child must leave its parent before it can join the new container. The
                // wrapper is then inserted at index 0 to keep the original position, and the child
                // fills it with MATCH_PARENT (-1).
                rootContainer.removeViewAt(0);
                nativeContainer = new NativeAdContainer(context);
                nativeContainer.addView(mContent, new ViewGroup.LayoutParams(-1, -1));
                rootContainer.addView(nativeContainer, 0);
            }
        } else {
            // A non-null ad container must already be a NativeAdContainer, or this cast throws and
            // prepare reports the failure.
            nativeContainer = (NativeAdContainer) mAdContainer;
        }
        if (mClickViewList != null) {
            // Nulls are removed through the iterator, which avoids
            // ConcurrentModificationException. This changes the caller's list in place.
            Iterator<View> viewIterator = mClickViewList.iterator();
            while (viewIterator.hasNext()) {
                View view = viewIterator.next();
                if (view == null) {
                    viewIterator.remove();
                }
            }
        }
        MediaView mediaView = null;
        // 模式 4 为视频广告
        if (4 == mode && mSurfaceViewContainer != null) {
            mClickViewList.add(mSurfaceViewContainer);
            changeVideoAndImageVisible(imageViewList, mSurfaceViewContainer, mClickViewList, true);
        } else {
            changeVideoAndImageVisible(imageViewList, mSurfaceViewContainer, mClickViewList, false);
        }
        // The ad is bound with the cleaned click list, which includes the video container when one
        // was added above.
        nativeUnifiedADData.bindAdToView(context, nativeContainer, new FrameLayout.LayoutParams(0, 0), mClickViewList);
        if (4 == mode && mSurfaceViewContainer != null) {
            // A plain container is emptied and given a new full-size MediaView. A container that
            // already is a MediaView is used directly.
            if (!(mSurfaceViewContainer instanceof MediaView)) {
                mSurfaceViewContainer.removeAllViews();
                mediaView = new MediaView(context);
                mSurfaceViewContainer.addView(mediaView, -1, -1);
            } else {
                mediaView = (MediaView) mSurfaceViewContainer;
            }
            // Muting during auto-play follows isMute(), while the auto-play policy is always 1.
            VideoOption option = new VideoOption.Builder().setAutoPlayMuted(isMute()).setAutoPlayPolicy(1).build();
            nativeUnifiedADData.bindMediaView(mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }
            });
        }
        // Exposure is forwarded as onAdShow and a click as onAdClick. An SDK error becomes
        // onAdRenderFail, and status changes are ignored.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (baseNativeViewListener != null) {
                    baseNativeViewListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (baseNativeViewListener != null) {
                    baseNativeViewListener.onAdClick();
                }
            }

            @Override
            public void onADError(AdError adError) {
                if (baseNativeViewListener != null) {
                    // A null AdError is reported as code 0 with an empty message.
                    baseNativeViewListener.onAdRenderFail(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMsg() : "");
                }
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }
}
