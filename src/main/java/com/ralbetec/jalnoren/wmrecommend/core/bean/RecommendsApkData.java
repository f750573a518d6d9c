/*
 * Describes one downloadable APK as Gson reads it from capitalized JSON keys such as AppID,
 * DownloadUrl and PackageName. The numeric ids are boxed Integers, so absent keys stay null rather
 * than 0, while the file size and version code are held as strings and are not parsed here.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description:推荐数据-APK信息Bean
 */
public class RecommendsApkData {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * apk所属AppID
     */
    @SerializedName("AppID")
    public Integer appID;
    /**
     * 下载地址
     */
    @SerializedName("DownloadUrl")
    public String downloadUrl;
    /**
     * 安装包大小
     */
    @SerializedName("FileSize")
    public String fileSize;
    /**
     * 系统
     */
    @SerializedName("OSType")
    public Integer oSType;
    /**
     * 包ID
     */
    @SerializedName("PackageID")
    public Integer packageID;
    /**
     * 包名
     */
    @SerializedName("PackageName")
    public String packageName;
    /**
     * 版本号
     */
    @SerializedName("VersionCode")
    public String versionCode;

    /**
     * Boxed; unboxing a null id to int throws NullPointerException.
     */
    public Integer getAppID() {
        return appID;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Text as received; callers must parse it before doing arithmetic with the size.
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * The field is named oSType with a lowercase o while the accessors use OSType, so code that
     * touches the public field directly must use the lowercase name.
     */
    public Integer getOSType() {
        return oSType;
    }

    public Integer getPackageID() {
        return packageID;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A string, so comparing two versions as text orders "10" before "9"; parse first for numeric
     * order.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The parameter OSType differs from the field only in case; the assignment writes the field
     * oSType.
     */
    public void setOSType(Integer OSType) {
        oSType = OSType;
    }

    public void setPackageID(Integer packageID) {
        this.packageID = packageID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
