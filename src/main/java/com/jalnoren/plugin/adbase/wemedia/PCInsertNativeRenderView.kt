/*
 * Shows a native ad made of one image, a close button and an ad-tip logo, and gives those views to
 * BaseNativeView through the overridden getters. onRootViewCreate fills the lateinit view fields,
 * so it has to run before any getter or showNative, or they throw
 * UninitializedPropertyAccessException. showNative loads the image first and stops there for
 * OWN-provider ads. For other ads it registers a WeMediaData-backed callback under key "3" and
 * puts a click callback on the ad content that looks that key up again on each call.
 */
package com.jalnoren.plugin.adbase.wemedia

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.utils.AdBaseImageUtils
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.ralbetec.jalnoren.base.proxy.LogUtil

class PCInsertNativeRenderView : BaseNativeView() {

    private lateinit var ivAd: ImageView
    private lateinit var closeIv: ImageView
    private lateinit var adTipIv: ImageView

    override fun getCloseViewList(): List<View> {
        return mutableListOf(closeIv)
    }

    override fun getLayoutRes(): Int {
        return R.layout.adbase_we_media_parent_insert
    }

    override fun getLogoView(): ImageView {
        return adTipIv
    }

    override fun getImageViewList(): List<ImageView> {
        return mutableListOf(ivAd)
    }

    override fun onRootViewCreate(rootView: ViewGroup?) {
        super.onRootViewCreate(rootView)
        // When rootView is null, nothing is bound and all three fields stay uninitialized.
        rootView?.run {
            ivAd = this.findViewById(R.id.iv_img)
            closeIv = this.findViewById(R.id.iv_close)
            adTipIv = this.findViewById(R.id.adTipIv)
        }
    }

    override fun showNative(
        param: AdParam.Native?,
        adNativeBean: AdNativeBean?,
        container: ViewGroup?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        super.showNative(param, adNativeBean, container, nativeViewCallback)
        // This runs before the provider check, so OWN ads and we-media ads both get their image.
        AdBaseImageUtils.loadOwnAdImage(ivAd, adNativeBean?.content?.imgList)
        // 如果是自带直客
        if (adNativeBean?.adProviderType?.index == AdProviderType.OWN.index) {
            LogUtil.d("家长中心插屏直客")
            return
        }
        // These casts allow a missing key, which gives null, but a value that is not a String
        // throws ClassCastException.
        val appName = adNativeBean?.content?.weMediaMap?.get("appName") as String?
        val appKey = adNativeBean?.content?.weMediaMap?.get("appKey") as String?
        WeMediaData().run {
            this.appKey = appKey
            this.appName = appName
            this.places = "3"
            // The callback below does not keep this instance. It fetches whatever is registered
            // under "3" each time it runs.
            WeMediaClickCallbackManager.getInstance().setCallback("3", WeMediaClickCallbackImpl(this))
        }

        adNativeBean?.content?.weMediaClickCallback = object : AdNativeContentBean.IWeMediaClickCallback {
            override fun actionState(
                state: Int,
                map: Map<String, String>?,
                runnable: Runnable?,
                cancelRunnable: Runnable?
            ) {
                WeMediaClickCallbackManager.getInstance().getCallback("3").actionState(state, map, runnable, cancelRunnable)
            }

            override fun filterCallback(): Boolean {
                val impl = WeMediaClickCallbackManager.getInstance().getCallback("3")
                // With nothing registered under "3", this returns true.
                return if (impl == null) true else impl.filterCallback()
            }
        }
    }
}
