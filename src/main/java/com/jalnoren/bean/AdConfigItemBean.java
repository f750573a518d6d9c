/*
 * Read-only pair of advertiser name and ad unit id, filled by JSON parsing because there are no
 * setters.
 */
package com.jalnoren.bean;

/**
 * 广告配置项
 */
public class AdConfigItemBean {
    private String advertiserName;
    private String adUnitId;

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
