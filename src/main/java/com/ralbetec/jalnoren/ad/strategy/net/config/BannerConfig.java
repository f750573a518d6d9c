package com.ralbetec.jalnoren.ad.strategy.net.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner settings of a placement. Flags are 1 for on.
 */
public class BannerConfig {
    public int showDirection;
    public int widthScale;
    public int heightScale;
    public int showCloseButton;
    public int closeActionVip;
    public int clickButtonType;
    public int clickButtonShow;
    /**
     * Delay before the banner shows, in seconds.
     */
    public float delaySeconds;
    public List<BackgroundItem> backgrounds = new ArrayList<>();

    public static class BackgroundItem {
        public int color;
        public int weight;
    }
}
