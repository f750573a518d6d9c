/*
 * Runs on the UI thread after a network error and cancels the timeout timer. AdResponseListener
 * delivers the cached config itself, so the timer's onFinish would only repeat that delivery.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class FailTimerCanceller implements Runnable {
    final AdResponseListener adResponseListener;

    FailTimerCanceller(AdResponseListener adResponseListener) {
        this.adResponseListener = adResponseListener;
    }

    @Override
    public void run() {
        LogUtil.i("Config", () -> cancelFailLogMessage());
        if (adResponseListener.timer != null) {
            adResponseListener.timer.cancel();
        }
    }

    private static String cancelFailLogMessage() {
        return "getAds onFail，cancel timer";
    }
}
