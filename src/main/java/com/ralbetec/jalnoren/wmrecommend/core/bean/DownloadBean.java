/*
 * One download record held as public fields, with no logic.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

/**
 * download_data 表中的一条下载记录
 */
public class DownloadBean {
    public String uniqueId;
    public long downloadId;
    public String downloadUrl;
    public String path;
    public String statsKey;
}
