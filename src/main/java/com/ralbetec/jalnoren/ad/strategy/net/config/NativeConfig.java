package com.ralbetec.jalnoren.ad.strategy.net.config;

/**
 * Native settings of a placement. Times are in seconds, flags are 1 for on.
 */
public class NativeConfig {
    public int placeId;
    public int showClose;
    public int firstTime;
    public int showTime;
}
