/*
 * Response bean whose data field, read from the JSON key data, carries the silent download
 * payload; the shared response fields come from BaseResultBean.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 描述：静默下载请求返回数据类
 */

public class RequestSilentDownloadResultBean extends BaseResultBean {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;


    @SerializedName("data")
    public SilentDownloadData data;

    public SilentDownloadData getData() {
        return data;
    }

    public void setData(SilentDownloadData data) {
        this.data = data;
    }
}
