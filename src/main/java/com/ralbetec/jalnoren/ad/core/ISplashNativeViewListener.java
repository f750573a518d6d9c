package com.ralbetec.jalnoren.ad.core;

/**
 * Native view events of a splash ad: the view's own skip and time-over as well.
 */
public interface ISplashNativeViewListener extends IBaseNativeViewListener {
    void onSkip();

    void onTimeOver();
}
