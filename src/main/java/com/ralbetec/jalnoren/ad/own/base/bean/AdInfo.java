package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * One material of an own ad (an entry of MaterialConfig.a), picked by AdHelper.pickAd.
 */
public class AdInfo {
    /**
     * Material id.
     */
    public int a;
    /**
     * Material URL (image or video).
     */
    public String b;
    /**
     * Play time in seconds.
     */
    public float d;
    /**
     * Lower order is picked first (strategy 2).
     */
    public int order;
    /**
     * Higher weight is picked more often (strategy 3).
     */
    public int weight;
}
