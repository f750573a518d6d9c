/*
 * Renderer for the shutdown ad. It finds the image and tip views when the root view is created,
 * loads the first image into the image view in showNative, and reports its close, click, image,
 * creative and logo views to the base class. The close and click lists are set from outside and
 * both start empty.
 */
package com.jalnoren.plugin.adbase.shutdown.render

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.utils.AdBaseImageUtils
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean

/**
 * 退屏广告视图：素材图与广告标；关闭与点击视图由退出页面传入，未传点击视图时整个广告可点；素材图为广告的第一张图，
 * 也是广告的创意视图（穿山甲只把创意视图的点击算作广告点击）
 */
class ShutdownRenderView : BaseNativeView() {

    var mCloseViewList: List<View> = emptyList()
    /**
     * When this stays empty, getClickViewList falls back to the base class's click views.
     */
    var mClickViewList: List<View> = emptyList()

    private var adIv: ImageView? = null
    private var adTipIv: ImageView? = null

    override fun getLayoutRes(): Int {
        return R.layout.adbase_shutdown
    }

    override fun onRootViewCreate(rootView: ViewGroup?) {
        super.onRootViewCreate(rootView)
        rootView?.run {
            adIv = findViewById(R.id.adIv)
            // Either view stays null if the layout lacks its id, and the getters below then return
            // null.
            adTipIv = findViewById(R.id.adTipIv)
        }
    }

    override fun showNative(
        param: AdParam.Native?,
        adNativeBean: AdNativeBean?,
        container: ViewGroup?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        super.showNative(param, adNativeBean, container, nativeViewCallback)
        // With no adIv, or an empty image list, no image is loaded.
        adIv?.let { AdBaseImageUtils.loadOwnAdImage(it, adNativeBean?.content?.imgList) }
    }

    override fun getCloseViewList(): List<View> {
        return mCloseViewList
    }

    override fun getClickViewList(): List<View> {
        // ifEmpty calls the base class only when no click views were given.
        return mClickViewList.ifEmpty { super.getClickViewList() }
    }

    override fun getImageViewList(): List<ImageView>? {
        // Null rather than an empty list when adIv is missing.
        return adIv?.let { listOf(it) }
    }

    override fun getCreativeView(): View? {
        return adIv
    }

    override fun getLogoView(): ImageView? {
        return adTipIv
    }
}
