package com.ralbetec.jalnoren.ad.strategy.net.config;

/**
 * Interstitial settings of a placement. Times are in seconds, flags are 1 for on.
 */
public class InterstitialConfig {
    public int timeOut;
    public int autoClose;
    public int huaweiNativeFullScreenClick;
    public int firstTime;
    public int fullViewClick;
}
