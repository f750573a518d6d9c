/*
 * Reports a download dialog being shown, confirmed or cancelled.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 下载弹窗回调
 */
public interface IDownloadDialogCallback {
    void onShow();

    void onConfirm();

    void onCancel();
}
