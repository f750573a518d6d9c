/*
 * Builds, loads and shows a video patch ad, and reports its show and close events to an optional
 * IAdVideoPatchListener. load() must run first: it builds the BVideoPatch with the skip view, the
 * render view and an element filter, stores it in bAd, and starts loading. getView() then has bAd
 * show into a new RelativeLayout. The listener callbacks pass that same adLayout to show() or
 * close(). isCanShow() blocks display until the configured delay has passed since the time saved
 * by recordFirstPlayMvTime().
 */
package com.jalnoren.plugin.adbase.videopatch

import android.view.View
import android.widget.RelativeLayout

import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.plugin.adbase.videopatch.render.BBVideoPatchSkipView
import com.jalnoren.plugin.adbase.videopatch.render.VideoPatchRenderView
import com.jalnoren.plugins.interfaces.IAdVideoPatchListener
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.core.INativeElementLimit
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.ralbetec.jalnoren.ad.strategy.api.BVideoPatch
import com.ralbetec.jalnoren.ad.strategy.api.BVideoPatchListener
import com.jalnoren.utils.CollectionUtil
import android.util.Pair

/**
 * 描述：视频贴片广告
 */
class VideoPatchProvider : BaseProvider<BVideoPatch>() {

    /**
     * Assigned only in getView() and read by the listener callbacks, so it always refers to the
     * container created by the most recent getView() call.
     */
    private lateinit var adLayout: View
    private var iAdVideoPatchListener: IAdVideoPatchListener? = null

    override fun getPlacementId(): Int {
        return 27
    }

    override fun getTag(): String {
        return VideoPatchHelper.getTag()
    }

    // 首次播放mv的时间，毫秒
    private var firstPlayMvTime = -1L

    /**
     * Returns null, leaving the listener and layout unchanged, when there is no current activity.
     * Otherwise each call replaces the listener and the container. If bAd is still null, the
     * returned layout stays empty.
     */
    fun getView(listener: IAdVideoPatchListener? = null): View? {
        val curAct = App.get().curAct ?: return null
        iAdVideoPatchListener = listener
        adLayout = RelativeLayout(curAct)
        bAd?.show(curAct, adLayout as RelativeLayout)
        return adLayout
    }

    override fun isCanShow(): Boolean {
        val bPlacementConfig = AdBaseManager.getBPlacementConfig(mPlacementId) ?: return false
        // Example: videoPatchFirstTime = 30000 and the first play was recorded at T. At T+10000,
        // elapsed 10000 < 30000, so false. At T+30000 the check passes. A value of 0 or less turns
        // the limit off.
        if (bPlacementConfig.videoPatchFirstTime > 0 && System.currentTimeMillis() - firstPlayMvTime < bPlacementConfig.videoPatchFirstTime) {
            showLog("不展示，当前处于首次展示限制时间内")
            return false
        }
        return true
    }

    override fun load() {
        // Without a current activity nothing is built, so bAd keeps its previous value.
        val curAct = App.get().curAct ?: return
        val param = AdParam.VideoPatch().apply {
            width = 1240
            height = 692
            baseSkipView = BBVideoPatchSkipView()
            // Orientation is read once per load, so a rotation after load is not reflected in this
            // param.
            isLandscape = !App.get().isScreenVertical
            defaultBaseNativeView = VideoPatchRenderView()
            isPreLoadNextApiPriority = true
            isPreLoadNext = true
            nativeElementLimit = object : INativeElementLimit {
                // A material is accepted only when its element list contains IMAGE. Empty lists are
                // rejected.
                override fun isAvailable(list: List<Int>): Boolean {
                    if (CollectionUtil.isEmpty(list)) {
                        return false
                    }
                    return if (list.contains(AdParam.NativeElementLimit.IMAGE)) {
                        true
                    } else {
                        false
                    }
                }

                override fun isAvailableCustom(adNativeContentBean: AdNativeContentBean?): Pair<Boolean, String>? {
                    return null
                }
            }
        }
        // Replaces any earlier bAd. Its listener then closes the adLayout that exists when each
        // event fires.
        bAd = BVideoPatch(curAct).apply {
            setParam(param)
            setAdPlacementId(mPlacementId)
            setListener(object : BVideoPatchListener {
                override fun onClick(adInfo: BAdInfo?) {
                    showLog("onClick")
                }

                override fun onClose(adInfo: BAdInfo?) {
                    showLog("onClose")
                    iAdVideoPatchListener?.close(adLayout)
                }

                override fun onFail(adError: AdError?) {
                    showLog("onFail")
                    // Only a missing error or a render error closes the container. Request
                    // failures are logged and the listener is not told.
                    if (adError == null || adError.isRenderError) {
                        showLog("渲染失败")
                        iAdVideoPatchListener?.close(adLayout)
                    } else {
                        showLog("请求失败")
                    }
                }

                override fun onLoad(bAdInfo: BAdInfo?) {
                    showLog("onLoad")
                }

                override fun onShow(adInfo: BAdInfo?) {
                    showLog("onShow")
                    iAdVideoPatchListener?.show(adLayout)
                }

                // Skip is treated like close: both hand adLayout to the listener's close().
                override fun onSkip(adInfo: BAdInfo?) {
                    showLog("onSkip")
                    iAdVideoPatchListener?.close(adLayout)
                }

            })
        }
        bAd?.load()
    }

    /**
     * 记录首次播放mv的时间
     */
    fun recordFirstPlayMvTime() {
        // Only the first call records a time. Later calls leave the earliest value unchanged.
        if (firstPlayMvTime == -1L) {
            firstPlayMvTime = System.currentTimeMillis()
        }
    }
}
