/*
 * One banner placement. init stores the activity, request builds a fresh BBanner and loads it,
 * showIn puts that BBanner's ad into a container, and destory releases it. init must come before
 * request and showIn, which both return silently when the activity was never set or has been
 * collected.
 */
package com.jalnoren.plugin.adbase.banner.request

import android.app.Activity
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.banner.render.BannerANativeRenderView
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BBanner
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory
import java.lang.ref.WeakReference

/**
 * 一个 banner 广告位的请求：每次请求新建 BBanner，展示到给定容器
 */
abstract class BaseBannerRequest(private val placementId: Int) {
    protected var bBanner: BBanner? = null
    /**
     * Held weakly so this object does not keep the activity from being garbage collected.
     */
    protected var weakActivity: WeakReference<Activity>? = null

    fun init(activity: Activity) {
        weakActivity = WeakReference(activity)
    }

    /**
     * 请求广告；广告位不可加载（无配置、免广告时间内）时直接失败
     */
    fun request(listener: BBannerListener) {
        // With no activity, the method returns without calling the listener at all.
        val activity = weakActivity?.get() ?: return
        if (!AdBaseManager.isAdCanLoad(placementId)) {
            // A placement that cannot load fails at once with error "401" and leaves the previous
            // BBanner in place.
            listener.onFail(AdErrorFactory.createError("401"))
            return
        }
        // The previous BBanner is destroyed before it is replaced, so each request object holds at
        // most one.
        bBanner?.destroy(activity)
        val param = AdParam.Banner().apply {
            width = 640
            height = 100
            // Orientation is read at request time, so a rotation after loading is not reflected.
            isLandscape = !App.get().isScreenVertical
            // Each request gets its own new renderer instance.
            defaultBaseNativeView = BannerANativeRenderView()
        }
        bBanner = BBanner(activity).apply {
            setParam(param)
            setAdPlacementId(placementId)
            setListener(listener)
            load()
        }
    }

    fun getAvailableBAdInfo(): BAdInfo? {
        return bBanner?.availableBAdInfo
    }

    protected fun showIn(container: ViewGroup) {
        val activity = weakActivity?.get() ?: return
        BBLogUtil.ad("Banner_TAG, 展示广告位 $placementId")
        bBanner?.show(activity, container)
    }

    fun destory() {
        // If the activity is already gone, destroy is skipped, but the reference is still dropped.
        val activity = weakActivity?.get()
        if (activity != null) {
            bBanner?.destroy(activity)
        }
        bBanner = null
    }
}
