/*
 * Reports a silent-download request as in progress, then success with a result string or failure
 * with a message.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 静默下载请求回调
 */
public interface IRequestSilentDownloadCallback {
    void requestIng();

    void success(String result);

    void fail(String msg);
}
