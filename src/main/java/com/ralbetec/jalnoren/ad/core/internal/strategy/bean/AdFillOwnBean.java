package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * An own ad's own display options (its selfConfigValue JSON).
 */
public class AdFillOwnBean {
    /**
     * 2 is an irregular image.
     */
    public int picType;
    /**
     * 1 shows the banner.
     */
    public int isShowBanner;
}
