package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * OpenWeb ad config.
 */
public class WebViewBean {
    /**
     * 1 = try the link as an app link first.
     */
    public int openApp;
    public String link;
    public String title;
    public int canGoBack;
    public int showDownload;
}
