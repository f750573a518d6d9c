/*
 * Public-field data needed to open or download a recommended app, with extra report links kept as
 * a list.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 打开/下载推荐应用所需的数据
 */
public class OpenAppBean {
    public String type;
    public String appKey;
    public String appId;
    public String url;
    public String appName;
    public String pushId;
    public String describe;
    public String adType;
    public String isDirectDownload;
    /** 补充上报链接 */
    public List<String> analysisBeanList;
}
