/*
 * Loads the native ad for placement 2 and turns it into either a rendered view or an ADMediaBean
 * description. load builds a BNative on the current activity with a 1000x1000 request, preloading
 * and an image-only element filter, then stores it in bAd. getShutdownInfo classifies whatever bAd
 * currently holds by provider type, and getView shows it inside a fresh container. close and
 * getView act on the latest bAd, and they do nothing to an ad when no load has stored one.
 */
package com.jalnoren.plugin.adbase.shutdown

import android.app.Activity
import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.plugin.adbase.shutdown.render.ShutdownRenderView
import com.jalnoren.utils.CollectionUtil
import com.google.gson.Gson
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.core.INativeElementLimit
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.ralbetec.jalnoren.ad.strategy.api.BNative
import com.ralbetec.jalnoren.ad.strategy.api.BNativeListener

class ShutdownProvider : BaseProvider<BNative>() {
    override fun getTag(): String {
        return ShutdownAdHelper.getTag()
    }

    override fun getPlacementId(): Int {
        return 2
    }

    override fun load() {

        // With no current activity, load returns before creating anything, so bAd keeps its
        // previous value.
        val activity = App.get().curAct ?: return
        val param = AdParam.Native()
        param.width = 1000
        param.height = 1000
        param.isLandscape = !App.get().isScreenVertical

        //储存空间视频预加载
        param.isPreLoadNextApiPriority = true
        param.isPreLoadNext = true

        //仅当元素列表包含图片（IMAGE）时可用
        param.setNativeElementLimit(object : INativeElementLimit {
            // An empty list is rejected, a list holding IMAGE among any other elements is
            // accepted, and a list without IMAGE is rejected.
            override fun isAvailable(list: List<Int>): Boolean {
                return if (CollectionUtil.isEmpty(list)) {
                    false
                } else if (list.contains(AdParam.NativeElementLimit.IMAGE)) {
                    true
                } else {
                    false
                }
            }

            // Returns null for every bean, so no custom availability verdict is supplied.
            override fun isAvailableCustom(bean: AdNativeContentBean?): Pair<Boolean, String>? {
                return null
            }
        })
        val bNative = BNative(activity)
        bNative.param = param
        bNative.setAdPlacementId(mPlacementId)
        // Every callback only logs, and none of them changes provider state.
        bNative.listener = object : BNativeListener {

            override fun onLoad(bAdInfo: BAdInfo?) {
                showLog("onLoad")
            }

            override fun onShow(adInfo: BAdInfo?) {
                showLog("onShow")
            }

            override fun onFail(adError: AdError?) {
                showLog("onFail:" + adError?.toString())
            }

            override fun onClose(adInfo: BAdInfo?) {
                showLog("onClose")
            }

            override fun onClick(adInfo: BAdInfo?) {
                showLog("onClick")
            }
        }

        // bAd is replaced before loading starts, so later calls see the new instance even while it
        // is still loading.
        bAd = bNative
        bAd?.load()
    }

    /**
     * "NoOperate" maps to "0"; any other code, including null, maps to "other".
     */
    private fun getOwnOpenType(type: String?): String {
        if ("NoOperate" == type) {
            //无任何操作
            return "0"
        }
        return "other"
    }

    /**
     * 关闭
     */
    fun close(context: Context) {
        bAd?.close(context)
    }

    /**
     * 获取当前关机广告的消息
     */
    fun getShutdownInfo(): ADMediaBean? {
        // A new bean is built on each call, and fields that the chosen branch does not set keep
        // the bean's defaults.
        val adMediaBean = ADMediaBean()

        // If bAd or its available info is null, neither provider-type comparison matches, so the
        // result falls through to "thirdad".
        if (AdProviderType.OWN == bAd?.availableBAdInfo?.adUnit?.adProviderType) {
            adMediaBean.adType = "ad"

            var type: String? = null
            var contentBean: AdNativeContentBean? = null
            // Only the first native entry is read; with no list, type stays null and openType
            // becomes "other".
            bAd?.availableBAdInfo?.adNativeList?.get(0)?.let {
                contentBean = it.content
                type = contentBean?.invokeTypeCode
            }

            adMediaBean.openType = getOwnOpenType(type)
        } else if (AdProviderType.WEMEDIA == bAd?.availableBAdInfo?.adUnit?.adProviderType) {
            showLog("add data 0000")
            var contentBean: AdNativeContentBean? = null
            bAd?.availableBAdInfo?.adNativeList?.get(0)?.let {
                contentBean = it.content
            }
            // A WEMEDIA ad without content returns a bean whose adType was never set.
            if (contentBean == null) {
                return adMediaBean
            }
            adMediaBean.adType = "selfad"
            showLog("add data 1111")

            adMediaBean.appKey = contentBean!!.weMediaMap["appKey"] as String?
            adMediaBean.appName = contentBean!!.weMediaMap["appName"] as String?

            showLog("add data 22222")

            //处理自有SDK交互
            contentBean?.weMediaClickCallback = object : AdNativeContentBean.IWeMediaClickCallback {

                override fun actionState(status: Int, params: Map<String, String>?, posAppStart: Runnable?, neAppStart: Runnable?) {

                    showLog("actionState:adbase:$status")
                    showLog("actionState:adbase:" + Gson().toJson(params))
                    adMediaBean.mIWeMediaClickCallback.actionState(status, params, posAppStart, neAppStart)
                }

                override fun filterCallback(): Boolean {
                    return adMediaBean.mIWeMediaClickCallback.filterCallback()
                }

            }

        } else {
            // Covers any other provider type as well as no available ad.
            adMediaBean.adType = "thirdad"
        }
        return adMediaBean
    }

    fun getView(closeViewList: List<View>, clickViewList: List<View>, activity: Activity?): View {
        val baseNativeView = ShutdownRenderView()
        baseNativeView.mCloseViewList = closeViewList
        baseNativeView.mClickViewList = clickViewList
        // This must be set before show below, because it carries the caller's close and click view
        // lists.
        bAd?.param?.defaultBaseNativeView = baseNativeView

        // A new container is returned on every call; if bAd is null, nothing is shown in it and it
        // comes back empty.
        val bannerView = RelativeLayout(activity)
        bAd?.let {
            it.show(activity, bannerView, null)
        }
        return bannerView
    }
}
