/*
 * Runs on the UI thread once the network replies while a cached config exists. It cancels the
 * timeout so onFinish cannot deliver the older cache after the network result.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class SuccessTimerCanceller implements Runnable {
    final AdResponseListener adResponseListener;

    SuccessTimerCanceller(AdResponseListener adResponseListener) {
        this.adResponseListener = adResponseListener;
    }

    @Override
    public void run() {
        LogUtil.i("Config", () -> cancelSuccessLogMessage());
        if (adResponseListener.timer != null) {
            adResponseListener.timer.cancel();
        }
    }

    private static String cancelSuccessLogMessage() {
        return "getAds onSuccess，cancel timer";
    }
}
