/*
 * Countdown that delivers the cached config through onCacheHit with the current cacheSource if it
 * expires before the network replies. AdResponseListener and the canceller tasks stop it when the
 * request ends or cannot be made.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class TimeoutTimer extends CountDownTimer {
    final ConfigRequestTask configRequestTask;

    TimeoutTimer(ConfigRequestTask configRequestTask, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.configRequestTask = configRequestTask;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        LogUtil.i("Config", () -> timerFinishLogMessage());
        // ConfigRequestTask starts this timer only when the cached placement is non-null, so this
        // always passes the cache.
        configRequestTask.onCacheHit(configRequestTask.placement, configRequestTask.configLoadTask.cacheSource);
    }

    private static String timerFinishLogMessage() {
        return "Timer onFinish，use old strategy";
    }

}
