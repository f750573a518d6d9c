/*
 * Renders a WeMedia native ad into a host view and wires click handling. renderAd checks its
 * inputs, runs the base prepare, picks a context and then calls bindClickViews with the content
 * object, which load stored as a RecommendsData. bindClickViews attaches one shared
 * WeMediaClickListener to every click view and then reports the show to the provider and to the
 * listener. Failures at either step are caught and reported through onAdRenderFail instead of
 * being thrown.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.R;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

import java.util.List;

public class WeMediaNativeViewRender extends BaseNativeViewRender {
    public WeMediaNativeViewRender(AdParam.Native params) {
        super(params);
    }



    private static String getLogTag() {
        return "WeMediaNativeViewRender prepare";
    }

    /**
     * If the object is not a RecommendsData, the cast throws; the exception is caught and reported
     * as a render failure, and no show is reported.
     */
    private void bindClickViews(Context context, Object object, List<View> clickViewList, IBaseNativeViewListener listener, AdNativeBean bean, boolean isBaseNativeViewMode) {
        try {
            RecommendsData data = (RecommendsData)object;
            // One listener instance is shared by all click views, so a click on any of them acts
            // on the same data and bean.
            WeMediaClickListener adListener = new WeMediaClickListener(this, data, listener, bean);
            for (View clickView : clickViewList) {
                if (null != clickView) {
                    if (isBaseNativeViewMode) {
                        clickView.setOnClickListener(adListener);
                    } else {
                        // outside view mode the listener is stored as a tag for the host to dispatch clicks
                        clickView.setTag(R.drawable.ad_close, adListener);
                    }
                }
            }
            // The show is reported only after every click view is bound; a null app callback
            // throws here and turns into a render failure, so onAdShow is skipped.
            data.getIRecommendsAppCallback().onShow(data.getRecommendsBean());
            if (null != listener) {
                listener.onAdShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, StackTraceUtil.getString(e)));
            }
        }
    }

    public void renderAd(Activity context, BaseNativeView baseNativeView, AdNativeBean bean, ViewGroup adViewGroup, IBaseNativeViewListener listener, boolean isBaseNativeViewMode) {
        try {
            // When checkNull reports a problem, the method returns without any further callback
            // from this method.
            if (checkNull(context, baseNativeView, bean, adViewGroup, listener)) {
                return;
            }

            // The base prepare runs first; bindClickViews later reads mClickViewList, which is
            // inherited from the base render.
            super.prepare(context, baseNativeView, bean, adViewGroup, listener);

            Context ctx;
            // The SDK-wide context is preferred, and the container's context is used only when
            // that one is null.
            if (null != JalnoRenAd.getInstance().getContext()) {
                ctx = JalnoRenAd.getInstance().getContext();
            } else {
                ctx = adViewGroup.getContext();
            }

            baseNativeView.getRootView();
            //view 模式
            bean.getMode();

            baseNativeView.getVideoLayout();
            baseNativeView.getImageViewList();

            AdNativeContentBean contentBean = bean.getContent();
            Object object = contentBean.getObject();

            // The listener is wrapped by getNativeViewCallback before binding, so show, click and
            // failure events go through the base render's wrapper.
            bindClickViews(ctx, object, mClickViewList, getNativeViewCallback(listener), bean, isBaseNativeViewMode);
        } catch (Exception e) {
            // This catch also covers failures in the base prepare and in reading the content bean,
            // reporting them the same way as bind failures.
            LogUtil.e(() -> getLogTag(), e);
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, StackTraceUtil.getString(e)));
            }
        }
    }

    @Override
    public int getLogoRes() {
        // The logo resource comes from this module rather than from the core module.
        return com.ralbetec.jalnoren.ad.wemedia.R.drawable.ad_wemedia_ad_logo;
    }
}
