/*
 * Download lifecycle for one recommendation: start, then success, or fail with an error code and
 * message.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

/**
 * 资源下载回调
 */
public interface IDownloadCallback {
    void start(RecommendsBean bean);

    void success(RecommendsBean bean);

    void fail(RecommendsBean bean, String errorCode, String errorMsg);
}
