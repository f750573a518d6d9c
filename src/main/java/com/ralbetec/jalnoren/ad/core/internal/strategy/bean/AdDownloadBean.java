package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * One APK or media download of an ad (a row of the download table). Type 1 is a media cache file,
 * which is never installed.
 */
public class AdDownloadBean {
    public int type;
    public String uniqueId;
    public long downloadId;
    public String downloadUrl;
    public String path;
    public int state;
    public long downloadTime;
    public String startDownloadUrl;
    public String downloadedUrl;
    public String startInstallUrl;
    public String installedUrl;

    @Override
    public String toString() {
        return "AdDownloadBean{" +
                "type=" + type +
                ", uniqueId='" + uniqueId + '\'' +
                ", downloadId=" + downloadId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", path='" + path + '\'' +
                ", state=" + state +
                '}';
    }
}
