/*
 * Base for banner native renderers. After the parent's showNative runs, setViews is called with
 * the container's context, so subclasses bind assets by overriding setViews, which does nothing by
 * default. fixIconBitmap widens or narrows an icon to match a bitmap's aspect ratio.
 */
package com.jalnoren.plugin.adbase.banner.render

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean

/**
 * Banner 原生渲染器的基类：布局展开后由 setViews 绑定素材
 */
abstract class BaseBannerNativeRenderView : BaseNativeView() {

    override fun showNative(
        param: AdParam.Native?,
        adNativeBean: AdNativeBean?,
        container: ViewGroup?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        super.showNative(param, adNativeBean, container, nativeViewCallback)
        // A null container skips setViews, since there is no context to bind with.
        val context = container?.context ?: return
        setViews(context, adNativeBean, param, nativeViewCallback)
    }

    /**
     * 绑定素材；rootView 已展开
     */
    open fun setViews(
        context: Context,
        adNativeBean: AdNativeBean?,
        param: AdParam.Native?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
    }

    /**
     * icon 按图片宽高比适配：高度不变，宽度随比例
     */
    protected fun fixIconBitmap(iconIv: ImageView?, bitmap: Bitmap) {
        val params = iconIv?.layoutParams ?: return
        // Avoids division by zero and skips MATCH_PARENT or WRAP_CONTENT heights, which are
        // negative constants.
        if (bitmap.height <= 0 || params.height <= 0) {
            return
        }
        // With a height of 60 and a 200×100 bitmap, the width is 60 * 200 / 100 = 120; integer
        // division rounds down.
        params.width = params.height * bitmap.width / bitmap.height
        iconIv.layoutParams = params
    }
}
