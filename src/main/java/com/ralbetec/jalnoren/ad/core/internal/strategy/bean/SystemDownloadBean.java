package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * A system download of an ad: the recommend SDK's bean, under the ad SDK's name, with the ad's
 * report links, which the download's record keeps for SystemDownloadReceiver.
 */
public class SystemDownloadBean extends com.ralbetec.jalnoren.wmrecommend.core.bean.SystemDownloadBean {
    public String startDownloadUrl;
    public String downloadedUrl;
    public String startInstallUrl;
    public String installedUrl;
}
