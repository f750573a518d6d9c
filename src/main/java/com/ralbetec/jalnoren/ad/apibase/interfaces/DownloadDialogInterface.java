package com.ralbetec.jalnoren.ad.apibase.interfaces;

/**
 * Events of the dialog that confirms a download.
 */
public interface DownloadDialogInterface {
    void onShow();

    void onConfirm();

    void onCancel();
}
