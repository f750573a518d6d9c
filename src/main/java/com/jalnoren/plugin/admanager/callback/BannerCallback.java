/*
 * Declares the events a banner flow reports, each carrying ad config lists from loading through
 * merging, fallback and lifecycle changes.
 */
package com.jalnoren.plugin.admanager.callback;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

public interface BannerCallback {

    void onConfigLoaded(List<AdConfigItemBean> configAll);

    void onAllFailed();

    void onAdShown(String adType);

    void onCacheUpdated(List<AdConfigItemBean> configAll);

    /**
     * Receives both the merged config list and the first cached list.
     */
    void onListsMerged(List<AdConfigItemBean> finalConfig, List<AdConfigItemBean> firstCache);

    void onFallback(List<AdConfigItemBean> adTemp);

    void onResume(List<AdConfigItemBean> adTemp);

    void onPause(List<AdConfigItemBean> adTemp);

    void onDestroy(List<AdConfigItemBean> adTemp);

    void onHide(List<AdConfigItemBean> adTemp);

}
