/*
 * Splash for placement 1. load creates and loads a BSplash, show puts a loaded one into a
 * container, and each of them swaps in the listener that the shared forward object relays every
 * event to after logging it. Because forward reads listener when each event arrives, events after
 * show reach the show listener, not the load listener.
 */
package com.jalnoren.plugin.adbase.splash

import android.app.Activity
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.splash.render.SplashWeMediaRenderView
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BSplash
import com.ralbetec.jalnoren.ad.strategy.api.BSplashListener

/**
 * 开屏广告（广告位 1）：配置到达后预加载，启动页展示时放进它的三方广告容器
 */
object SplashHelper {
    private const val TAG = "Splash_TAG"
    private const val PLACEMENT_ID = 1

    /**
     * Each load replaces this with the newest BSplash.
     */
    private var splash: BSplash? = null

    /** 当前一次加载或展示的监听 */
    private var listener: BSplashListener? = null

    /**
     * One relay for every BSplash, so changing listener also redirects events from an ad already
     * in flight.
     */
    private val forward = object : BSplashListener {
        override fun onLoad(bAdInfo: BAdInfo?) {
            log("onLoad")
            listener?.onLoad(bAdInfo)
        }

        override fun onShow(bAdInfo: BAdInfo?) {
            log("onShow")
            listener?.onShow(bAdInfo)
        }

        override fun onClick(bAdInfo: BAdInfo?) {
            log("onClick")
            listener?.onClick(bAdInfo)
        }

        override fun onSkip(bAdInfo: BAdInfo?) {
            log("onSkip")
            listener?.onSkip(bAdInfo)
        }

        override fun onTimeOver(bAdInfo: BAdInfo?) {
            log("onTimeOver")
            listener?.onTimeOver(bAdInfo)
        }

        override fun onClose(bAdInfo: BAdInfo?) {
            log("onClose")
            listener?.onClose(bAdInfo)
        }

        override fun onFail(adError: AdError?) {
            log("onFail:" + adError?.toString())
            listener?.onFail(adError)
        }
    }

    /**
     * 加载开屏；广告位不可加载时不请求
     */
    fun load(loadListener: BSplashListener?) {
        if (!AdBaseManager.isAdCanLoad(PLACEMENT_ID)) {
            // Returns before touching listener, so the previous listener stays and loadListener
            // hears nothing.
            return
        }
        listener = loadListener
        val param = AdParam.Splash()
        param.isLandscape = !App.get().isScreenVertical
        param.defaultBaseNativeView = SplashWeMediaRenderView()
        // Built with the application object, so preloading does not need the launch activity.
        val ad = BSplash(App.get())
        ad.setParam(param)
        ad.setAdPlacementId(PLACEMENT_ID)
        ad.setListener(forward)
        splash = ad
        ad.load()
    }

    fun isLoaded(): Boolean {
        return splash?.isLoaded == true
    }

    /**
     * 把已加载的开屏放进容器
     *
     * @return 没有可展示的开屏时为 false
     */
    fun show(activity: Activity, container: ViewGroup, showListener: BSplashListener?): Boolean {
        val ad = splash ?: return false
        // An ad that is still loading or has failed returns false and keeps the load listener.
        if (!ad.isLoaded) {
            return false
        }
        // Set before show so the show's own events reach showListener.
        listener = showListener
        return ad.show(activity, container)
    }

    private fun log(msg: String) {
        BBLogUtil.ad("$TAG $msg")
    }
}
