/*
 * Wraps the three placement configs; only banner A's values set the show delay and the refresh
 * time.
 */
package com.jalnoren.plugin.adbase.banner

import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig

/**
 * Banner 的云控配置：A（主 banner）决定展示延时、刷新时间、关闭按钮与动画方向
 */
class BannerConfig(
    val bannerAConfig: BPlacementConfig,
    val bannerB1Config: BPlacementConfig?,
    val bannerB3Config: BPlacementConfig?
) {
    companion object {
        //后台未配置刷新间隔时的刷新时间
        private const val DEFAULT_REFRESH_TIME = 30 * 1000L
    }

    /**
     * 展示延时 ms
     */
    fun getBannerShowDelayTime(): Long {
        return bannerAConfig.bannerShowDelayTime.toLong()
    }

    /**
     * 展示后多久刷新 ms
     */
    fun getBannerRefreshTime(): Long {
        val refreshTime = bannerAConfig.refreshInterval.toLong()
        // A refresh interval of 0 or less falls back to 30 * 1000 = 30000 ms, while 15000 from the
        // config stays 15000.
        return if (refreshTime > 0) refreshTime else DEFAULT_REFRESH_TIME
    }
}
