package com.ralbetec.jalnoren.ad.apibase.interfaces;

/**
 * Answer of the confirm dialog.
 */
public interface CommonDialogInterface {
    void onConfirm();

    void onCancel();
}
