/*
 * Lifecycle callbacks for a self-media ad, from request through load or failure to show, click and
 * close.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.ADMediaBean;

/**
 * 自媒体广告回调
 */
public interface IWeMediaCallback {
    void onRequest();

    void onLoad(ADMediaBean bean);

    void onFail(String msg);

    void onShow(ADMediaBean bean);

    void onClick(ADMediaBean bean);

    void onClose(ADMediaBean bean);
}
