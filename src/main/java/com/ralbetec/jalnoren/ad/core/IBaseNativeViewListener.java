package com.ralbetec.jalnoren.ad.core;

/**
 * Events of a rendered native view.
 */
public interface IBaseNativeViewListener {
    /**
     * The material is ready (images loaded by the view itself).
     */
    int EVENT_MATERIAL_READY = 1;

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdRenderFail(int code, String msg);

    void onEventCallBack(int event);
}
