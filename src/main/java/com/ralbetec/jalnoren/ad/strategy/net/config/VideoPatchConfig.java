package com.ralbetec.jalnoren.ad.strategy.net.config;

/**
 * Video-patch settings of a placement. Times are in seconds, flags are 1 for on.
 */
public class VideoPatchConfig {
    public int picShowTime;
    public int picIsSkip;
    public int videoShowTime;
    public int videoIsSkip;
    public int mute;
    public int skipShowTime;
    public int huaweiNativeFullScreenClick;
    public int firstTime;
    public int showScene;
    public int fullViewClick;
}
