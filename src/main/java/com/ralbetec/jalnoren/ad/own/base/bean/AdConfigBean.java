package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * DownLoadApp ad config (the own-ad "adConfig" JSON), read by the load task and by the render.
 */
public class AdConfigBean {
    /**
     * 1 = shown as an app-download ad (AdNativeContentBean.setDownloadApp).
     */
    public int f;
    /**
     * 1 = download inside the app, otherwise go to the market.
     */
    public int innerDownload;
    public String packageName;
    public String downloadUrl;
    public String padPackageName;
    public String padDownloadUrl;
    public String appName;
    /**
     * 1 = record download stats for this ad.
     */
    public int enableStat;
}
