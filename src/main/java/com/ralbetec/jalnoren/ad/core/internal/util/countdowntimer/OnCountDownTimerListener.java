package com.ralbetec.jalnoren.ad.core.internal.util.countdowntimer;

/**
 * Events of a CountDownTimerSupport, on the main thread.
 */
public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
