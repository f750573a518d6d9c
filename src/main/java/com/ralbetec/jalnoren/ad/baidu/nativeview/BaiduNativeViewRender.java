/*
 * Renders a Baidu NativeResponse into the shared native view layout. prepare checks its inputs,
 * runs the base preparation and picks a context, then bindNativeView does the binding. For video
 * mode it sets up an XNativeView player inside the video layout; otherwise it switches to the
 * image views. It then collects the click views and registers them with the response. Exposure and
 * exposure failures go straight to the listener, while clicks pass through a debouncer that is
 * replaced on each bind and terminated on destroy. Any exception in prepare is logged and reported
 * as a render failure.
 */
package com.ralbetec.jalnoren.ad.baidu.nativeview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.ralbetec.jalnoren.ad.baidu.R;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.Debouncer;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("All")
public class BaiduNativeViewRender extends BaseNativeViewRender {

    /**
     * Built anew in each bindNativeView call with a ClickDebounceCallback and 200 as its delay
     * argument.
     */
    private Debouncer debouncer;

    @Override
    public void destroy() {
        super.destroy();
        // Stops the last debouncer, so clicks from a destroyed render are no longer handled.
        if (debouncer != null) {
            debouncer.terminate();
        }
    }

    public BaiduNativeViewRender(AdParam.Native param) {
        super(param);
    }

    @Override
    public int getLogoRes() {
        return R.drawable.ad_baidu_logo;
    }

    /**
     * 准备视图
     */
    @Override
    public void prepare(final Activity activity, BaseNativeView baseNativeView, final AdNativeBean adNativeBean, final ViewGroup logoLayout, final IBaseNativeViewListener listener) {
        try {
            // When checkNull returns true, prepare returns here without calling the listener.
            if (checkNull(activity, baseNativeView, adNativeBean, logoLayout, listener)) {
                return;
            }
            super.prepare(activity, baseNativeView, adNativeBean, logoLayout, listener);
            // Prefers the context held by the JalnoRenAd singleton and falls back to the logo
            // layout's context.
            Context context = JalnoRenAd.getInstance().getContext() != null ? (JalnoRenAd.getInstance().getContext()) : (logoLayout.getContext());
            AdNativeContentBean adNativeContentBean = adNativeBean.getContent();
            // The content object is cast to NativeResponse in bindNativeView; any other type
            // throws, and the catch below turns that into a showNativeException render failure.
            bindNativeView(context, adNativeContentBean.getObject(), baseNativeView.getRootView(), adNativeBean.getMode(), baseNativeView.getVideoLayout(), baseNativeView.getImageViewList(), mClickViewList, getNativeViewCallback(listener));
        } catch (Exception e) {
            LogUtil.e(BaiduNativeViewRender::prepareLogTag, e);
            if (listener != null) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, StackTraceUtil.getString(e)));
            }
        }
    }

    private static String prepareLogTag() {
        return "BaiduNativeViewRender prepare";
    }

    private void bindNativeView(Context context, Object object, final ViewGroup viewGroup,
            int mode, final ViewGroup videoLayout, final List<ImageView> imageViewList,
            final List<View> clickViewList, final IBaseNativeViewListener listener) {
        final NativeResponse adItem = (NativeResponse) object;
        // mode 4 is a video ad
        if (4 == mode) {
            // In video mode with a null video layout, no player is built and the image visibility
            // is left unchanged.
            if (videoLayout != null) {
                clickViewList.add(videoLayout);
                changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, true);
                XNativeView xNativeView;
                // An existing XNativeView layout is reused as it is. Any other layout is emptied
                // and given a new full-size player, whose mute state comes from isMute().
                if (videoLayout instanceof XNativeView) {
                    xNativeView = (XNativeView) videoLayout;
                } else {
                    videoLayout.removeAllViews();
                    xNativeView = new XNativeView(context);
                    xNativeView.setVideoMute(isMute());
                    videoLayout.addView(xNativeView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                xNativeView.setNativeItem(adItem);
                // The SDK player reports nothing back here: both its click and video listeners are
                // empty.
                xNativeView.setUseDownloadFrame(true);
                xNativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {

                    @Override
                    public void onNativeViewClick(XNativeView xNativeView) {
                    }
                });
                xNativeView.setNativeVideoListener(new INativeVideoListener() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRenderingStart() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
                xNativeView.render();
            }
        } else {
            // For non-video modes the images are shown instead; clickViewList is passed along so
            // the helper can adjust it.
            changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, false);
        }
        // If no click views were collected, the root view becomes the only click target.
        if (clickViewList == null || clickViewList.isEmpty()) {
            clickViewList.add(viewGroup);
        }

        // The previous debouncer is stopped first, so a rebind does not leave two debouncers
        // delivering clicks.
        if (debouncer != null) {
            debouncer.terminate();
        }
        debouncer = new Debouncer<>(new ClickDebounceCallback(this, listener), 200);

        // 注册视图
        if (clickViewList != null) {
            // Null entries are removed through the iterator before the list goes to the SDK, which
            // avoids a ConcurrentModificationException.
            Iterator<View> iterator1 = clickViewList.iterator();
            while (iterator1.hasNext()) {
                View selectedView = iterator1.next();
                if (selectedView == null) {
                    iterator1.remove();
                }
            }
        }
        // The root view and the collected click views are registered, with an empty list as the
        // third argument.
        adItem.registerViewForInteraction(viewGroup, clickViewList, new ArrayList<View>(), new NativeResponse.AdInteractionListener() {

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADExposureFailed(int i) {
                if (listener != null) {
                    // The SDK's failure code is passed on unchanged, with a fixed message.
                    listener.onAdRenderFail(i, "onADExposureFailed");
                }
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdClick() {
                // Each click hands the response's hash code to the debouncer, and the
                // ClickDebounceCallback built with this listener takes it from there.
                if (debouncer != null && adItem != null) {
                    debouncer.call(adItem.hashCode());
                }
            }
        });

    }

}
