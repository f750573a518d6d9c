/*
 * Holds the app key, app name and place of a we-media ad. The getters turn an unset field into an
 * empty string, so WeMediaClickCallbackImpl can compare getPlaces with "3" without a null check.
 */
package com.jalnoren.plugin.adbase.wemedia;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 微媒体的包名数据
 */
public class WeMediaData {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String appKey; //app key
    private String appName;//app 名字
    private String places;//位置，

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public String getPlaces() {
        return places == null ? "" : places;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPlaces(String places) {
        this.places = places;
    }
}
