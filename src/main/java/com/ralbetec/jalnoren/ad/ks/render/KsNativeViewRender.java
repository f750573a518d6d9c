/*
 * Renders an ad SDK native ad into the views a BaseNativeView supplies. prepare checks its inputs,
 * runs the base setup and picks a Context. bindAd then chooses the video or image layout, drops
 * null click targets and registers the ad, forwarding only click and show events to the listener.
 * mClickViewList, inherited from the base render, is the shared list that bindAd extends with the
 * video layout and hands to the SDK. Any exception inside prepare is logged and turned into a
 * render failure callback rather than thrown to the caller.
 */
package com.ralbetec.jalnoren.ad.ks.render;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsNativeAd;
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
import com.ralbetec.jalnoren.ad.ks.R;

import java.util.Iterator;
import java.util.List;

/**
 * description ：快手原生广告View管理类
 */
public class KsNativeViewRender extends BaseNativeViewRender {
    /**
     * Supplies the tag used when prepare logs a caught exception.
     */
    private static String prepareTag() {
        return "KsNativeViewRender prepare";
    }

    public KsNativeViewRender(AdParam.Native param) {
        super(param);
    }

    @Override
    public void prepare(Activity activity, BaseNativeView baseNativeView, AdNativeBean adNativeBean, ViewGroup container, IBaseNativeViewListener listener) {
        try {
            //先判断是否空
            if (checkNull(activity, baseNativeView, adNativeBean, container, listener)) {
                // When checkNull reports a missing input, prepare returns without notifying the
                // listener.
                return;
            }
            // Runs the base setup first; bindAd afterwards adds to and registers the inherited
            // mClickViewList.
            super.prepare(activity, baseNativeView, adNativeBean, container, listener);
            // Prefers the context held by the JalnoRenAd singleton and falls back to the
            // container's context only when that is null.
            Context context = JalnoRenAd.getInstance().getContext();
            if (context == null) {
                context = container.getContext();
            }
            int mode = adNativeBean.getMode();
            AdNativeContentBean content = adNativeBean.getContent();
            bindAd(context, content.getObject(), baseNativeView.getRootView(), mode, baseNativeView.getVideoLayout(), baseNativeView.getImageViewList(),
                    mClickViewList, getNativeViewCallback(listener));
        } catch (Exception e) {
            LogUtil.e(KsNativeViewRender::prepareTag, e);
            //回调渲染失败
            if (listener != null) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException,
                        CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, StackTraceUtil.getString(e)));
            }
        }
    }

    private void bindAd(Context context, Object obj, ViewGroup adContainer, int mode, ViewGroup videoLayout,
                        List<ImageView> imageViewList, List<View> clickViewList, IBaseNativeViewListener baseNativeViewCallback) {
        // A content object of another type throws ClassCastException here, which prepare's catch
        // reports as showNativeException.
        KsNativeAd adItemData = (KsNativeAd) obj;
        //绑定视频or图片
        if (4 == mode) {
            // With mode 4 but no video layout, no media is bound, but the ad is still registered
            // for interaction below.
            if (videoLayout != null) {
                changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, true);
                // The video layout itself becomes a click target, so taps on the playing video
                // count as ad clicks.
                clickViewList.add(videoLayout);
                View videoView = adItemData.getVideoView(context, new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(!isMute())//静音
                        .dataFlowAutoStart(true)//自动播放
                        .build());
                // Attaches the video view only if it has no parent, because adding a view that
                // already has one throws IllegalStateException. In that case the layout keeps its
                // current children.
                if (videoView != null && videoView.getParent() == null) {
                    videoLayout.removeAllViews();
                    videoLayout.addView(videoView);
                }
                //初始化视频播放器回调
                adItemData.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                    @Override
                    public void onVideoPlayStart() {
                    }

                    @Override
                    public void onVideoPlayPause() {
                    }

                    @Override
                    public void onVideoPlayResume() {
                    }

                    @Override
                    public void onVideoPlayComplete() {
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {
                    }

                    @Override
                    public void onVideoPlayReady() {
                    }
                });
            }
        } else {
            changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, false);
        }
        //移除空的点击View
        if (clickViewList != null) {
            Iterator<View> iterator = clickViewList.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view == null) {
                    iterator.remove();
                }
            }
        }
        //注册元素的点击事件
        adItemData.registerViewForInteraction(adContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (baseNativeViewCallback != null) {
                    baseNativeViewCallback.onAdClick();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (baseNativeViewCallback != null) {
                    baseNativeViewCallback.onAdShow();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
    }

    @Override
    public int getLogoRes() {
        return R.drawable.ad_ks_ad_logo;
    }
}
