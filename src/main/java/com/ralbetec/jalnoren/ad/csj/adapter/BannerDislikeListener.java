/*
 * Handles the dislike dialog bound to a loaded banner: when the user picks a reason, it empties
 * the helper's container and reports the banner as closed, using the request and listener saved on
 * the BannerLoadListener that created it.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback{
    final BannerLoadListener loadListener;
    BannerDislikeListener(BannerLoadListener loadListener){
        this.loadListener = loadListener;
    }

    @Override
    public void onShow() {

    }

    /**
     * 用户选择不喜欢原因后，移除广告展示
     */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // The helper's container comes from the request or from show and may still be null when
        // the request does not show after load; closing is reported either way.
        if(loadListener.helper.container!=null){
            loadListener.helper.container.removeAllViews();
        }
        loadListener.helper.callbackBannerClose(loadListener.banner, loadListener.listener);
    }

    @Override
    public void onCancel() {

    }
}
