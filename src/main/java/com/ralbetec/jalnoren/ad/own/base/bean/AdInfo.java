package com.ralbetec.jalnoren.ad.own.base.bean;

import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;

/**
 * One material of an own ad (an entry of MaterialConfig.a), picked by AdHelper.pickAd.
 */
public class AdInfo implements WeightHelper.IWeight {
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

    @Override
    public int getWeight() {
        return weight;
    }
}
