/*
 * Holds one cached ad load: the helper that loaded it, its request params, the native ad objects,
 * a score and a validity window. checkLoaded accepts the entry only while updateTime + cacheTime
 * is not earlier than the current time in milliseconds, and only if the helper reports loaded.
 * Both times default to 0, so an entry whose times were never set counts as expired at once, since
 * 0 < now.
 */
package com.ralbetec.jalnoren.ad.strategy.bean;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdCacheBean {
    private BaseHelper baseHelper;
    /**
     * 缓存时间
     */
    private long cacheTime;
    /**
     * 缓存时间起始时间
     */
    private long updateTime;

    /**
     * Stored and returned unchanged; nothing here compares scores.
     */
    private float score;

    private AdParam.Base adParam;

    /**
     * Starts as an empty list. The setter replaces it with the caller's list, which may be null,
     * and the getter returns the live list.
     */
    private List<AdNativeBean> adObjectList = new ArrayList<>();

    public AdCacheBean() {
    }

    public List<AdNativeBean> getAdObjectList() {
        return adObjectList;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAdParam(AdParam.Base adParam) {
        this.adParam = adParam;
    }

    public void setBaseHelper(BaseHelper baseHelper) {
        this.baseHelper = baseHelper;
    }

    public void setAdObjectList(List<AdNativeBean> adObjectList) {
        this.adObjectList = adObjectList;
    }

    /**
     * 检查是否可用
     */
    public boolean checkLoaded(String placementId) {
        //缓存超时的判断
        if (updateTime + cacheTime < System.currentTimeMillis()) {
            // Expired means updateTime + cacheTime < now. For example, with updateTime 1000 and
            // cacheTime 500, the entry is still valid at 1500 and expired from 1501 on. The helper
            // is consulted only while the entry is inside this window.
            LogUtil.iP(placementId, "SDK", this::buildOverTimeMessage);
            return false;
        }
        // A missing helper counts as not loaded, so an entry built without one never passes.
        boolean isLoaded = baseHelper != null && baseHelper.isLoaded();
        if (!isLoaded) {
            LogUtil.iP(placementId, "SDK", this::buildNotLoadedMessage);
        }
        return isLoaded;
    }

    private String buildOverTimeMessage() {
        return "AdCacheBean isLoaded overTime is true, updateTime:" + updateTime + ",cacheTime:" + cacheTime;
    }

    private String buildNotLoadedMessage() {
        // The text says whether the helper was absent or present but not loaded, and names the
        // helper's class in the second case.
        return "AdCacheBean isLoaded overTime is false:" + (baseHelper == null ? "baseHelper == null" : "baseHelper.isLoaded() is false, baseHelper:" + baseHelper.getClass().getSimpleName());
    }

    public BaseHelper getBaseHelper() {
        return baseHelper;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public AdParam.Base getAdParam() {
        return adParam;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        // Leaves out score and adParam.
        return "AdCacheBean{" +
                ", baseHelper=" + baseHelper +
                ", cacheTime=" + cacheTime +
                ", updateTime=" + updateTime +
                ", adObjectList=" + adObjectList +
                '}';
    }

}
