/*
 * Replaceable downloader: fetches url for a recommendation into filePath and reports progress
 * through the callback.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

/**
 * 资源下载实现，可由宿主替换
 */
public interface IDownload {
    void download(RecommendsBean bean, String url, String filePath, IDownloadCallback callback);
}
