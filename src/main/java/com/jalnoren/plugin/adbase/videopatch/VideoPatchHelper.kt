package com.jalnoren.plugin.adbase.videopatch

import android.view.View
import com.jalnoren.plugins.interfaces.IAdVideoPatchListener
import com.ralbetec.jalnoren.ad.strategy.api.BVideoPatch
import com.jalnoren.plugin.adbase.base.BaseHelper

/**
 * 视频贴片广告（广告位 27）
 */
object VideoPatchHelper : BaseHelper<BVideoPatch, VideoPatchProvider>() {

    override fun getTag(): String {
        return "VideoPatch_TAG"
    }

    override fun isNeedReload(): Boolean {
        return true
    }

    override fun initProvider() {
        setProvider(VideoPatchProvider())
    }

    /** 已加载且不在首次播放的限制时间内 */
    fun isCanShow(): Boolean {
        // Asked at each MV play: the first ask is the first MV play, from which the window counts.
        recordFirstPlayMvTime()
        return isLoaded() && getProvider().isCanShow()
    }

    fun getView(listener: IAdVideoPatchListener?): View? {
        return getProvider().getView(listener)
    }

    fun recordFirstPlayMvTime() {
        getProvider().recordFirstPlayMvTime()
    }
}
