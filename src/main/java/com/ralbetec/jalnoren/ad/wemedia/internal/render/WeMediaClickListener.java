/*
 * Handles clicks on a rendered WeMedia ad by passing the RecommendsBean and a
 * WeMediaClickActionCallback to the data's app callback, then reporting the click to the view
 * listener. The render passes it in as a view's click listener or stores it as a view tag. The
 * RecommendsData it holds is also read later by the next and cancel runnables through the action
 * callback.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.render;

import android.view.View;

import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

public class WeMediaClickListener implements View.OnClickListener {
    final RecommendsData data;
    final IBaseNativeViewListener listener;
    final AdNativeBean bean;
    WeMediaClickListener(WeMediaNativeViewRender render, RecommendsData data, IBaseNativeViewListener listener, AdNativeBean bean) {
        this.data = data;
        this.listener = listener;
        this.bean = bean;
    }

    /**
     * Supplies the log message lazily, so the string is only used when the error is actually
     * logged.
     */
    private static String getCallbackNullLogTag() {
        return "WeMediaNativeViewRender ad.getIRecommendsAppCallback() is null";
    }

    @Override
    public void onClick(View view) {
        // A missing data or RecommendsBean ends the click with a render failure, and onAdClick is
        // not reported.
        if (null == data) {
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "WeMediaNativeViewRender ad is null"));
            }
            return;
        }
        if (null == this.data.getRecommendsBean()) {
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "WeMediaNativeViewRender recommendsBean is null"));
            }
            return;
        }
        RecommendsBean recommendsBean = this.data.getRecommendsBean();
        AdNativeContentBean.IWeMediaClickCallback clickCallback = null;
        // The host click callback is optional; when it is null, the action callback continues the
        // action on its own.
        if (null != bean && null != bean.getContent()) {
            clickCallback = bean.getContent().getWeMediaClickCallback();
        }
        // The provider is given the bean plus an action callback tied to this listener, so later
        // next or cancel calls reach the same data.
        if (null != this.data.getIRecommendsAppCallback()) {
            this.data.getIRecommendsAppCallback().onClick(recommendsBean, new WeMediaClickActionCallback(this, clickCallback));
        } else {
            // A missing app callback is logged and reported as a render failure, but the code
            // still falls through to onAdClick below.
            LogUtil.e(() -> getCallbackNullLogTag());
            if (null != listener) {
                listener.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "ad.getIRecommendsAppCallback()"));
            }
        }
        if (null != listener) {
            listener.onAdClick();
        }

    }



}
