/*
 * Interstitial for placement 3. load(callback) stores the plug-in's callback on the provider,
 * reports onRequest, then runs BaseHelper.load, whose checks decide whether InsertProvider builds
 * a new BNative. The BNative's listener logs each event and forwards it to the stored callback as
 * an ADMediaBean, or as error text on failure. show puts the current ad into a container, and
 * close drops the callback before closing. Because isNeedReload is true, any load that passes the
 * can-load and loading checks starts a new request, even when an ad is already loaded.
 */
package com.jalnoren.plugin.adbase.interstitial

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.plugin.adbase.wemedia.PCInsertNativeRenderView
import com.jalnoren.plugins.interfaces.IWeMediaCallback
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BNative
import com.ralbetec.jalnoren.ad.strategy.api.BNativeListener

/**
 * 家长中心插屏广告（广告位 3），用 PCInsertNativeRenderView 渲染；结果报给插屏插件的 IWeMediaCallback
 */
object InterstitialHelp : BaseHelper<BNative, InterstitialHelp.InsertProvider>() {

    override fun getTag(): String {
        return "ParentCenterInsert_TAG"
    }

    override fun isNeedReload(): Boolean {
        return true
    }

    override fun initProvider() {
        setProvider(InsertProvider())
    }

    fun isCanLoad(): Boolean = getProvider().isCanLoad()

    fun load(callback: IWeMediaCallback?) {
        // The callback is replaced even when BaseHelper.load then makes no request, so later
        // events from the existing ad reach this callback.
        getProvider().callback = callback
        // Reported before the checks, so onRequest fires even when no request follows.
        callback?.onRequest()
        load()
    }

    /** 把已加载的插屏放进容器 */
    fun show(activity: Activity, container: ViewGroup): Boolean {
        // False only when no ad has been created; otherwise the ad's own show decides.
        val ad = getProvider().bAd ?: return false
        return ad.show(activity, container, null)
    }

    fun close(context: Context?) {
        // The close comes back as onClose; the plug-in's callback, which called this, is let go first.
        getProvider().callback = null
        // Without a context, the application object is used.
        getProvider().bAd?.close(context ?: App.get())
    }

    class InsertProvider : BaseProvider<BNative>() {
        var callback: IWeMediaCallback? = null
        /**
         * Exposes the base class's protected bAd to InterstitialHelp as read-only.
         */
        val bAd: BNative? get() = super.bAd

        override fun getPlacementId(): Int {
            return 3
        }

        override fun getTag(): String {
            return InterstitialHelp.getTag()
        }

        /**
         * WEMEDIA gives "selfad" with appKey and appName taken from the first native item's
         * weMediaMap, OWN gives "ad", and anything else, including a null info, gives "thirdad".
         */
        private fun bean(info: BAdInfo?): ADMediaBean {
            val bean = ADMediaBean()
            val content = info?.adNativeList?.firstOrNull()?.content
            if (info?.adUnit?.adProviderType == AdProviderType.WEMEDIA) {
                bean.adType = "selfad"
                bean.appKey = content?.weMediaMap?.get("appKey") as String?
                bean.appName = content?.weMediaMap?.get("appName") as String?
            } else if (info?.adUnit?.adProviderType == AdProviderType.OWN) {
                bean.adType = "ad"
            } else {
                bean.adType = "thirdad"
            }
            return bean
        }

        override fun load() {
            val param = AdParam.Native()
            // Orientation is fixed at load time.
            param.isLandscape = !App.get().isScreenVertical
            param.defaultBaseNativeView = PCInsertNativeRenderView()
            // Built with the application object, so loading does not need an activity.
            val ad = BNative(App.get())
            ad.setParam(param)
            ad.setAdPlacementId(mPlacementId)
            ad.setListener(object : BNativeListener {
                override fun onLoad(bAdInfo: BAdInfo?) {
                    showLog("onLoad")
                    callback?.onLoad(bean(bAdInfo))
                }

                override fun onShow(adInfo: BAdInfo?) {
                    showLog("onShow")
                    callback?.onShow(bean(adInfo))
                }

                override fun onClick(adInfo: BAdInfo?) {
                    showLog("onClick")
                    callback?.onClick(bean(adInfo))
                }

                override fun onClose(adInfo: BAdInfo?) {
                    showLog("onClose")
                    callback?.onClose(bean(adInfo))
                }

                override fun onFail(adError: AdError?) {
                    showLog("onFail:" + adError?.toString())
                    callback?.onFail(adError?.toString())
                }
            })
            // bAd is replaced before load starts, so isLoading and isLoaded follow this newest
            // request.
            super.bAd = ad
            ad.load()
        }
    }
}
