package com.ralbetec.jalnoren.ad.strategy.net.config;

/**
 * Splash settings of a placement. Times are in seconds, flags are 1 for on.
 */
public class SplashConfig {
    public int timeOut;
    public int huaweiNativeFullScreenClick;
    public int arouseTime;
    public int fullScreenClick;
    public int fillStyle;
    public int arouseLoadTimeout;
    public int clickButtonType;
}
