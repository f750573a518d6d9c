package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * Body of the placement config request.
 */
public class AdGetPlaceBean {
    private int phoneLevel;

    public int getPhoneLevel() {
        return phoneLevel;
    }

    public void setPhoneLevel(int phoneLevel) {
        this.phoneLevel = phoneLevel;
    }
}
