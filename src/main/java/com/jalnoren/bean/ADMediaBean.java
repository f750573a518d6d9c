/*
 * Data holder for ad or recommendation material, with every field kept as a string. JSON
 * serializers such as Gson skip the transient click callback, so the callback lives only in
 * memory.
 */
package com.jalnoren.bean;

import com.jalnoren.interfaces.IWeMediaClickCallback;

/**
 * 广告/推荐素材数据（退屏、家长中心插屏等），以 JSON 在页面间传递
 */
public class ADMediaBean {
    /**
     * Only appKey, appName, adType and openType have setters here; the other fields get their
     * values when the object is parsed from JSON.
     */
    private String appKey;
    private String appName;
    private String adType;
    private String openType;
    private String adID;
    private String appLink;
    private String pushId;
    /**
     * isDirectDownload and showNum are strings, so callers must parse them before using them as a
     * flag or a number.
     */
    private String isDirectDownload;
    private String mediaType;
    private String mediaAge;
    private String localImagePath;
    private String showNum;
    private String ident;
    private String updateTime;

    /** 自媒体点击交互回调，不参与序列化 */
    public transient IWeMediaClickCallback mIWeMediaClickCallback;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAdID() {
        return adID;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getPushId() {
        return pushId;
    }

    public String getIsDirectDownload() {
        return isDirectDownload;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Must be set after parsing, because the transient callback is lost whenever the bean is
     * rebuilt from JSON.
     */
    public void setIWeMediaClickCallback(IWeMediaClickCallback callback) {
        this.mIWeMediaClickCallback = callback;
    }
}
