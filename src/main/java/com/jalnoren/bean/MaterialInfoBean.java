/*
 * Ad material fields that report exposure and click events to AiolosAnalysisManager under one
 * combined key.
 */
package com.jalnoren.bean;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * 广告素材信息：展示与点击时上报统计
 */
public class MaterialInfoBean {
    public String placementId;
    public String adProvider;
    public String adUnitId;
    public String title;

    public void sendExposure() {
        AiolosAnalysisManager.getInstance().recordEvent("material_exposure", key(), title);
    }

    public void sendClick() {
        AiolosAnalysisManager.getInstance().recordEvent("material_click", key(), title);
    }

    private String key() {
        // Null parts print as "null": placementId "p1", a null adProvider and adUnitId "u9" give
        // "p1_null_u9".
        return placementId + "_" + adProvider + "_" + adUnitId;
    }
}
