/*
 * Bridges the provider's click-action events to an optional host callback from the ad content.
 * When a host callback exists, it decides whether to continue by running the next or the cancel
 * runnable it is given. Without one, the action simply proceeds.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.render;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;

import java.util.Map;

public class WeMediaClickActionCallback implements IClickActionCallback {
    final WeMediaClickListener clickListener;
    final AdNativeContentBean.IWeMediaClickCallback callback;
    WeMediaClickActionCallback(WeMediaClickListener clickListener,
                               AdNativeContentBean.IWeMediaClickCallback callback) {

        this.clickListener = clickListener;
        this.callback = callback;
    }
    @Override
    public void actionState(int i, Map<String, String> map) {
        if (null != callback) {

            // Both runnables refer back to this object, so they act on the same RecommendsData as
            // the click that started the action.
            callback.actionState(i, map, new WeMediaNextRunnable(this),
                    new WeMediaCancelRunnable(this));
        } else {

            // With no host callback, the action always goes on by calling next, if the data and
            // its app callback are present.
            RecommendsData data = clickListener.data;
            if (null != data){
                if (null != data.getIRecommendsAppCallback()) {
                    clickListener.data.getIRecommendsAppCallback().next();
                }
            }
        }
    }

    @Override
    public boolean filterCallback() {
        if (null != callback) {
            return callback.filterCallback();
        } else {
            // With no host callback this reports true, leaving the choice to the provider.
            return true;
        }
    }
}
