/*
 * Payload of a silent download response: a request time and an app URL, each read from its own
 * JSON key and left null when that key is absent.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 描述：静默下载数据
 */

public class SilentDownloadData {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;


    @SerializedName("requestTime")
    public Integer requestTime;
    @SerializedName("appUrl")
    public String appUrl;

    public String getAppUrl() {
        return appUrl;
    }

    public Integer getRequestTime() {
        return requestTime;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setRequestTime(Integer requestTime) {
        this.requestTime = requestTime;
    }
}
