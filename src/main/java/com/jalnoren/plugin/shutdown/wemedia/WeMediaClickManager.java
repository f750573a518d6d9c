/*
 * Holds the single self-media bean and its click handler for the exit screen. bindBean creates a
 * fresh handler for the bean and registers it on that bean. resetIfDifferentApp finishes the
 * handler when given a non-empty package name that differs from the bean's appKey, and clear drops
 * both references.
 */
package com.jalnoren.plugin.shutdown.wemedia;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;

/**
 * 管理退屏自媒体数据与点击回调的绑定
 */
public class WeMediaClickManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static WeMediaClickManager INSTANCE = new WeMediaClickManager();
    private WeMediaClickHandler currentCallback;
    private ADMediaBean currentBean;

    private WeMediaClickManager() {

    }

    public static WeMediaClickManager getInstance() {
        return INSTANCE;
    }

    /**
     * 解除绑定
     */
    public void clear() {
        if (currentBean != null) {
            currentBean = null;
        }
        if (currentCallback != null) {
            currentCallback = null;
        }
    }

    /**
     * 包名与当前绑定数据的appKey不同时结束当前操作
     */
    public void resetIfDifferentApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (currentBean == null) {
            return;
        }
        // TextUtils.equals compares null safely, so a null appKey against a non-empty package name
        // counts as different and finishes the action.
        if (!TextUtils.equals(currentBean.getAppKey(), packageName)) {
            if (currentCallback != null) {
                currentCallback.finishAction();
            }
        }
    }

    /**
     * Each call replaces the previous bean and handler; the manager then tracks only the latest
     * pair.
     */
    public void bindBean(ADMediaBean bean) {
        this.currentBean = bean;
        currentCallback = new WeMediaClickHandler(this.currentBean);
        this.currentBean.setIWeMediaClickCallback(currentCallback);
    }
}
