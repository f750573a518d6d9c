/*
 * Holds two settings read by Gson from the keys disableDownload and reportInterval. Both are boxed
 * Integers, so a key absent from the JSON leaves the field null, which is distinct from 0.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description:WMRecommends下发的全局配置开关
 */
public class GlobalConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否屏蔽全部下载行为
     * 0 - 不屏蔽
     * 1 - 屏蔽
     */
    @SerializedName("disableDownload")
    public Integer disableDownload;

    /**
     * 推荐数据上报频率
     */
    @SerializedName("reportInterval")
    public Integer reportInterval;

    /**
     * Returns the boxed value; unboxing a null result to int throws NullPointerException.
     */
    public Integer getDisableDownload() {
        return disableDownload;
    }

    /**
     * Null when the key was absent; no default interval is applied here.
     */
    public Integer getReportInterval() {
        return reportInterval;
    }

    public void setDisableDownload(Integer disableDownload) {
        this.disableDownload = disableDownload;
    }

    public void setReportInterval(Integer reportInterval) {
        this.reportInterval = reportInterval;
    }
}
