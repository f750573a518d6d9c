/*
 * Parent-center interstitial contract: check, load asynchronously, show a loaded bean, close, and
 * follow page lifecycle.
 */
package com.jalnoren.plugins.interfaces;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.bean.ADMediaBean;

/**
 * 家长中心插屏广告 开放方法（广告基础插件）
 */
public interface IAdSDKParentCenterInsert {
    boolean isAdParentCenterInsertCanLoad();

    /**
     * Results arrive through the callback. When the plugin is absent, AdBasePao calls onFail
     * itself.
     */
    void loadAdParentCenterInsert(IWeMediaCallback callback);

    void showAdParentCenterInsert(ADMediaBean bean);

    void closeParentCenterInsert(Context context);

    void parentCenterInsertOnResume(Activity activity);

    void parentCenterInsertOnPause(Activity activity);
}
