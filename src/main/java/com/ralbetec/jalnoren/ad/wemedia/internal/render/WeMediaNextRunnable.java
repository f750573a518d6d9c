/*
 * Runnable given to the host's click callback; when run, it finds the RecommendsData through the
 * owning action callback's click listener and tells its app callback to continue with the next
 * step.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.render;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

public class WeMediaNextRunnable implements Runnable{
    final WeMediaClickActionCallback actionCallback;
    WeMediaNextRunnable(WeMediaClickActionCallback callback){
        actionCallback=callback;
    }

    @Override
    public void run() {
        // The data is read at run time, and a null data or app callback makes the run a silent
        // no-op.
        RecommendsData data = actionCallback.clickListener.data;
        if (null != data){
            if (null != data.getIRecommendsAppCallback()) {
                actionCallback.clickListener.data.getIRecommendsAppCallback().next();
            }
        }
    }
}
