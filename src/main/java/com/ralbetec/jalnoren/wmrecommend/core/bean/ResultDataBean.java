/*
 * Holds the data part of a recommendation response as Gson fills it from JSON: numeric ids, maps
 * of app info and ad places keyed by integer, and raw string settings. The string getters turn
 * null into an empty string, while the id and map getters return null as is. isErrorData is the
 * validity test: a response counts as bad when either map is missing or empty.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;

import java.util.Map;

public class ResultDataBean {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;
    //数据源应用编号
    @SerializedName("sourceAppID")
    public Integer sourceAppID;
    //模板 ID
    @SerializedName("templateID")
    public Integer templateID;

    //流量平台 ID
    @SerializedName("trafficPlatFormID")
    public Integer trafficPlatFormID;

    //广告列表信息
    @SerializedName("appInfos")
    public Map<Integer, AppInfoBean> mAppInfoBeanMap;

    //广告位列表
    @SerializedName("places")
    public Map<Integer, PlacesInfoBean> mPlacesInfoBeanMap;

    //全局配置
    @SerializedName("config")
    public String globalConfig;

    /**
     * Kept as a raw string, and nothing in this class parses it.
     */
    @SerializedName("marketSilentData")
    public String marketSilentData;

    /**
     * Has no SerializedName, so under Gson's default field naming it maps to the key
     * marketPackageNameData.
     */
    public String marketPackageNameData;

    public Integer getSourceAppID() {
        return sourceAppID;
    }

    public Integer getTemplateID() {
        return templateID;
    }

    public Integer getTrafficPlatFormID() {
        return trafficPlatFormID;
    }

    public Map<Integer, AppInfoBean> getAppInfoBeanMap() {
        return mAppInfoBeanMap;
    }

    public Map<Integer, PlacesInfoBean> getPlacesInfoBeanMap() {
        return mPlacesInfoBeanMap;
    }

    /**
     * A missing config yields an empty string, so callers can concatenate or compare the result
     * without a null check.
     */
    public String getGlobalConfig() {
        return globalConfig == null ? "" : globalConfig;
    }

    public String getMarketSilentData() {
        return marketSilentData == null ? "" : marketSilentData;
    }

    public String getMarketPackageNameData() {
        return marketPackageNameData == null ? "" : marketPackageNameData;
    }


    public void setSourceAppID(Integer sourceAppID) {
        this.sourceAppID = sourceAppID;
    }

    public void setTemplateID(Integer templateID) {
        this.templateID = templateID;
    }

    public void setTrafficPlatFormID(Integer trafficPlatFormID) {
        this.trafficPlatFormID = trafficPlatFormID;
    }

    public void setAppInfoBeanMap(Map<Integer, AppInfoBean> appInfoBeanMap) {
        mAppInfoBeanMap = appInfoBeanMap;
    }

    public void setPlacesInfoBeanMap(Map<Integer, PlacesInfoBean> placesInfoBeanMap) {
        mPlacesInfoBeanMap = placesInfoBeanMap;
    }

    public void setGlobalConfig(String globalConfig) {
        this.globalConfig = globalConfig;
    }

    public void setMarketSilentData(String marketSilentData) {
        this.marketSilentData = marketSilentData;
    }

    public void setMarketPackageNameData(String marketPackageNameData) {
        this.marketPackageNameData = marketPackageNameData;
    }

    //是否是错误的数据
    public boolean isErrorData() {
        // When a Robust patch is active, it supplies the answer and the map checks below are
        // skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "isErrorData()", new Class[]{}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }

        // The app map is checked first, so when both maps are empty only the app message is
        // logged. An empty app map with a filled places map still returns true.
        if (mAppInfoBeanMap == null || mAppInfoBeanMap.isEmpty()) {
            WMRLog.i("WMR_请求", "AppInfoBeanMap 为空");
            return true;
        } else if (mPlacesInfoBeanMap == null || mPlacesInfoBeanMap.isEmpty()) {
            WMRLog.i("WMR_请求", "PlacesInfoBeanMap 为空");
            return true;
        }
        // Reached only when both maps hold at least one entry.
        return false;
    }
}
