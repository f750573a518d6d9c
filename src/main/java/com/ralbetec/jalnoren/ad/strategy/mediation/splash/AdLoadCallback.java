package com.ralbetec.jalnoren.ad.strategy.mediation.splash;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

import java.util.List;

/**
 * Splash load result with a load countdown. When the countdown runs out before a result,
 * onTimeout gets the id of the running request and later results are dropped; a result that
 * comes first stops the countdown.
 */
public abstract class AdLoadCallback {
    private volatile String requestId;
    private volatile boolean finished;
    private Runnable countDown;

    public abstract void onLoad(AdParam.Base param, AdPlacement.AdUnit unit, List<AdNativeBean> list);

    public abstract void onFail(AdError adError);

    public abstract void onTimeout(String requestId);

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public synchronized void startCountDown(int timeoutMs) {
        cancelCountDown();
        countDown = new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    onTimeout(requestId);
                }
            }
        };
        ThreadHelper.postUiThread(countDown, timeoutMs);
    }

    public void onAdLoad(AdParam.Base param, AdPlacement.AdUnit unit, List<AdNativeBean> list) {
        if (finish()) {
            onLoad(param, unit, list);
        }
    }

    public void onAdFail(AdError adError) {
        if (finish()) {
            onFail(adError);
        }
    }

    /**
     * True only for the first result (load, fail or timeout).
     */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        cancelCountDown();
        return true;
    }

    private void cancelCountDown() {
        if (countDown != null) {
            ThreadHelper.removeUiThread(countDown);
            countDown = null;
        }
    }
}
