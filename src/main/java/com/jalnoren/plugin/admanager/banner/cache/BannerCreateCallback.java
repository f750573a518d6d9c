/*
 * Shows or hides a banner holder's container as its banner load succeeds or fails, and does
 * nothing while the holder has no container.
 */
package com.jalnoren.plugin.admanager.banner.cache;

import android.view.View;

import com.jalnoren.plugins.interfaces.IBannerCreateCallback;

/**
 * 横幅加载结果：加载成功显示容器，失败隐藏
 */
public class BannerCreateCallback implements IBannerCreateCallback {
    private final BannerHolder holder;

    public BannerCreateCallback(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBannerLoad() {
        if (holder.container != null) {
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFail() {
        if (holder.container != null) {
            // INVISIBLE rather than GONE, so the container keeps its layout space.
            holder.container.setVisibility(View.INVISIBLE);
        }
    }
}
