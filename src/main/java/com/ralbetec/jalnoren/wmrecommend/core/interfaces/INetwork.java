/*
 * Replaceable network layer with three calls: fetch recommendations for place ids, upload report
 * records, and request a silent download for a package; results come back through the callbacks.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;

import java.util.List;

/**
 * 网络请求实现，可由宿主替换
 */
public interface INetwork {
    void request(List<Integer> places, IRequestCallback callback);

    void report(List<ReportDataBean> list, IRequestCallback callback);

    void requestSilentDownload(String marketCode, String refer, int appId, String packageName,
                               IRequestSilentDownloadCallback callback);
}
