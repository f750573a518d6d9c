/*
 * Cancels the timeout timer when no network is connected. ConfigRequestTask delivers the cached
 * config right away, and the timer's onFinish would only repeat that delivery and its analytics
 * event.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class NoNetworkTimerCanceller implements Runnable {
    final CountDownTimer timer;

    NoNetworkTimerCanceller(ConfigRequestTask configRequestTask, CountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        LogUtil.i("Config", () -> cancelNoNetworkLogMessage());
        if (timer != null) {
            timer.cancel();
        }
    }

    private static String cancelNoNetworkLogMessage() {
        return "getAds onFail，net is not connected";
    }
}
