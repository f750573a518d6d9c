/*
 * Gson body for a silent-download request, carrying market code, refer, app id and package name;
 * the Java field appId is written under the JSON key appID.
 */
package com.ralbetec.jalnoren.wmrecommend.core.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 静默下载请求体
 */
public class RequestSilentDownloadBean {
    @SerializedName("marketCode")
    public String marketCode;
    @SerializedName("refer")
    public String refer;
    @SerializedName("appID")
    public int appId;
    @SerializedName("packageName")
    public String packageName;
}
