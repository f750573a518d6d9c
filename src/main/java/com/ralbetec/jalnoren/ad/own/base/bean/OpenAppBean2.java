package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * OpenExternalApp ad config.
 */
public class OpenAppBean2 {
    public String fallbackUrl;
    public String title;
    public String deepLink;
    public String packageName;
    public String backupPackageName;
    public String backupDeepLink;
    /**
     * 0 = open through a third-party open provider.
     */
    public int openMode;
    /**
     * AdOpenProviderType of the open provider.
     */
    public int providerType;
    public String providerAppId;
    public String providerParam;
}
