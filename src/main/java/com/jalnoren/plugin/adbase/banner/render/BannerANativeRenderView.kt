/*
 * Renders a native banner ad into a layout holding a big image, an icon, a title, a description
 * and an ad-corner view. setViews binds these views from the base class's rootView and then picks
 * one display mode from the ad content: the first image URL, else the icon URL, else text only.
 * Image and icon loads are asynchronous through ImageLoaderManager, and their callbacks reveal
 * views or, on failure, report onAdRenderFail and fall back from big image to icon to text.
 * Because setImage hides every content view first, only what a callback reveals ends up shown.
 */
package com.jalnoren.plugin.adbase.banner.render

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalnoren.plugin.adbase.R
import com.jalnoren.utils.ActivityUtil
import com.jalnoren.utils.CollectionUtil
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.core.CoreErrorCode
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * 基础Banner-A渲染器
 * <p>
 * 大图+icon+标题+描述
 */
class BannerANativeRenderView : BaseBannerNativeRenderView() {
    //大图
    private var bigImageIv: ImageView? = null
    //icon
    private var iconIv: ImageView? = null
    //标题
    private var titleTv: TextView? = null
    //描述
    private var desTv: TextView? = null
    //广告角标
    private var adTipIv: ImageView? = null
    var mBAdInfo: BAdInfo? = null

    /**
     * 设置展示视图的相关信息
     * @param context Context
     * @param adNativeBean 原生的Bean
     * @param param 原生参数
     * @param nativeViewCallback 回调
     */
    override fun setViews(context: Context, adNativeBean: AdNativeBean?, param: AdParam.Native?, nativeViewCallback: IBaseNativeViewListener?) {
        // The base call must come first because rootView, used by every findViewById below, comes
        // from the base class's setup.
        super.setViews(context, adNativeBean, param, nativeViewCallback)
        bigImageIv = rootView.findViewById(R.id.bigImageIv)
        iconIv = rootView.findViewById(R.id.iconIv)
        titleTv = rootView.findViewById(R.id.titleTv)
        desTv = rootView.findViewById(R.id.desTv)
        adTipIv = rootView.findViewById(R.id.adTipIv)
        // setImage runs before setLogo, and setLogo does not depend on the loads, since they
        // finish later in callbacks.
        setImage(adNativeBean, nativeViewCallback)
        setLogo(adNativeBean)
    }

    /**
     * 设置图片
     * @param adNativeBean 广告Bean
     * @param nativeViewCallback 广告展示回调
     */
    private fun setImage(adNativeBean: AdNativeBean?, nativeViewCallback: IBaseNativeViewListener?) {
        //隐藏图片
        bigImageIv?.visibility = View.GONE
        // All content views start hidden so a reused or re-bound view shows only what the chosen
        // path reveals.
        iconIv?.visibility = View.GONE
        titleTv?.visibility = View.GONE
        desTv?.visibility = View.GONE
        val adNativeContentBean = adNativeBean?.content
        val imgList = adNativeContentBean?.imgList
        // Only the first image is used; an empty or null list yields "" so the icon or text branch
        // is taken instead.
        var imageUrl = if (CollectionUtil.isEmpty(imgList)) "" else imgList?.get(0)
        if (!TextUtils.isEmpty(imageUrl)) {
            var isOwnType = false
            if (adNativeBean != null) {
                // Own ads (AdProviderType.OWN) skip the 6:1 ratio check in renderBigImage and
                // always show their bitmap as the big image.
                if (adNativeBean.adProviderType != null && adNativeBean.adProviderType?.index == AdProviderType.OWN.index) {
                    isOwnType = true
                }
            }
            renderBigImage(adNativeContentBean, imageUrl, isOwnType, nativeViewCallback)
        } else if (!TextUtils.isEmpty(adNativeContentBean?.icon)) {
            renderIcon(adNativeContentBean, adNativeContentBean?.icon ?: "", nativeViewCallback)
        } else {
            renderText(adNativeContentBean)
        }
    }

    /**
     * 设置大图
     * @param imageUrl 图片地址
     * @param isOwnType 是否为自有广告
     * @param nativeViewCallback 广告展示回调
     */
    private fun renderBigImage(
        nativeBean: AdNativeContentBean?,
        imageUrl: String?,
        isOwnType: Boolean,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        // If the view has no context or its Activity is destroyed, nothing is loaded and no
        // failure is reported, so the banner stays with all content hidden.
        if (bigImageIv?.context == null || bigImageIv?.context is Activity && ActivityUtil.isDestroy(
                bigImageIv?.context as Activity
            )
        ) {
            return
        }
        if (TextUtils.isEmpty(imageUrl)) {
            nativeViewCallback?.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "图片地址为空"))
            return
        }
        // A URL ending in ".gif" is loaded straight into bigImageIv as an animated image; any
        // other URL is first fetched as a Bitmap so its shape can be checked.
        if (imageUrl?.endsWith(".gif") == true) {
            //gif
            bigImageIv?.visibility = View.VISIBLE
            // The view is made visible before loading, so a failed GIF has to hide it again in
            // onError.
            val imageLoadConfig = ImageLoadConfig.Builder().apply { setAsGif(true) }.build()
            ImageLoaderManager.getInstance().loadImage(bigImageIv, imageUrl, imageLoadConfig, object : ImageLoaderListener {
                override fun onSuccess() {
                }

                override fun onError() {
                    bigImageIv?.visibility = View.GONE
                    nativeViewCallback?.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "图片加载失败"))
                    renderBigImageHandleLoadFail(nativeBean, this@BannerANativeRenderView, nativeViewCallback)
                }
            })
        } else {
            //图片
            ImageLoaderManager.getInstance().loadBitmap(rootView?.context, imageUrl, object : BitmapLoaderListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    // For own ads a null bitmap falls back to icon or text without calling
                    // onAdRenderFail, unlike the non-own path below.
                    if (isOwnType) {
                        if (null != bitmap) {
                            bigImageIv?.visibility = View.VISIBLE
                            bigImageIv?.setImageBitmap(bitmap)
                        } else {
                            renderBigImageHandleLoadFail(nativeBean, this@BannerANativeRenderView, nativeViewCallback)
                        }
                        return
                    }
                    if (null == bitmap) {
                        nativeViewCallback?.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "图片Bitmap为空"))
                        renderBigImageHandleLoadFail(nativeBean, this@BannerANativeRenderView, nativeViewCallback)
                        return
                    }
                    // Integer division picks the layout: 720x120 gives 6 and is shown as the big
                    // image, while 728x90 gives 8 and 600x101 gives 5, so those bitmaps are shown
                    // as the icon next to the title and description.
                    if ((bitmap.width / bitmap.height) == 6) {
                        //大图
                        bigImageIv?.visibility = View.VISIBLE
                        bigImageIv?.setImageBitmap(bitmap)
                    } else {
                        //icon
                        renderIconBitmap(bitmap)
                        renderText(nativeBean)
                    }
                }

                override fun onError() {
                    nativeViewCallback?.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "图片加载失败"))
                    renderBigImageHandleLoadFail(nativeBean, this@BannerANativeRenderView, nativeViewCallback)
                }
            })
        }
    }

    /**
     * 设置icon
     * @param iconUrl
     */
    private fun renderIcon(nativeBean: AdNativeContentBean?, iconUrl: String?, nativeViewCallback: IBaseNativeViewListener?) {
        // Same destroyed-Activity guard as renderBigImage, but on rootView; returning here leaves
        // no icon or text shown.
        if (rootView?.context == null || rootView?.context is Activity && ActivityUtil.isDestroy(
                rootView?.context as Activity
            )
        ) {
            return
        }
        ImageLoaderManager.getInstance().loadBitmap(rootView?.context, iconUrl, object : BitmapLoaderListener {
            override fun onSuccess(bitmap: Bitmap?) {
                // The text is drawn only after the icon load finishes, so icon and text appear
                // together.
                renderIconBitmap(bitmap)
                renderText(nativeBean)
            }

            override fun onError() {
                nativeViewCallback?.onAdRenderFail(CoreErrorCode.showNativeException, CoreErrorCode.getErrorMessage(CoreErrorCode.showNativeException, "图片加载失败"))
                // A failed icon still reports the error, but the title and description are shown
                // so the banner is not empty.
                renderText(nativeBean)
            }
        })
    }

    /**
     * 设置icon的bitmap
     * @param bitmap
     */
    private fun renderIconBitmap(bitmap: Bitmap?) {
        // A null bitmap leaves the icon hidden; fixIconBitmap from the base class adjusts iconIv
        // for this bitmap before it is shown.
        if (null != bitmap) {
            //设置适配
            fixIconBitmap(iconIv, bitmap)
            iconIv?.visibility = View.VISIBLE
            iconIv?.setImageBitmap(bitmap)
        }
    }

    /**
     * 设置标题 描述
     * @param nativeBean 广告内容
     */
    private fun renderText(nativeBean: AdNativeContentBean?) {
        var title = nativeBean?.title
        if (TextUtils.isEmpty(title)) {
            // An empty or missing title is replaced by a fixed fallback string, so the title view
            // is shown on every text path.
            title = "今日热门"
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv?.let {
                it.text = title
                it.visibility = View.VISIBLE
            }
        }

        // The description view stays hidden when the description is empty or null.
        if (!TextUtils.isEmpty(nativeBean?.description)) {
            desTv?.let {
                it.text = nativeBean?.description ?: ""
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置 角标
     * @param adNativeBean 广告bean
     */
    private fun setLogo(adNativeBean: AdNativeBean?) {
        // The corner badge is laid out only when an ad bean exists; LayoutUtil.adapterView4RL
        // sizes and places adTipIv with the fixed values given.
        if (adNativeBean == null) {
            return
        }
        LayoutUtil.adapterView4RL(adTipIv, 108.00f, 39.00f, 0.00f, 0.00f, 15.00f, 15.00f)
    }

    /**
     * 加载布局文件
     */
    override fun getLayoutRes(): Int {
        return R.layout.adbase_banner_a
    }

    /**
     * 点击事件
     * @return
     */
    override fun getClickViewList(): List<View> {
        val clickViewList: MutableList<View> = ArrayList()
        // The whole banner container parentRl is the single clickable area, so clicks on the
        // image, icon or text all count as ad clicks.
        clickViewList.add(rootView.findViewById(R.id.parentRl))
        return clickViewList
    }

    /**
     * 获取图片集合
     */
    override fun getImageViewList(): List<ImageView>? {
        // This getter and the four below return null, so the base class gets no image, title,
        // description, dislike or icon views from this renderer.
        return null
    }

    /**
     * 标题
     */
    override fun getTitleView(): TextView? {
        return null
    }

    /**
     * 描述
     */
    override fun getDescView(): TextView? {
        return null
    }

    /**
     * 获取可处理不喜欢点击的ImageView
     */
    override fun getDislikeView(): ImageView? {
        return null
    }

    /**
     * 获取可处理ICON点击的ImageView
     */
    override fun getIconView(): ImageView? {
        return null
    }

    /**
     * 获取UI上的角标
     */
    override fun getLogoView(): ImageView? {
        // adTipIv is the only view handed back, as the logo view.
        return adTipIv
    }

    /**
     * 获取UI上的视频布局
     */
    override fun getVideoLayout(): ViewGroup? {
        return null
    }

    /**
     * The fallback helper takes the renderer as a parameter because the load callbacks that call
     * it run later, after renderBigImage has already returned.
     */
    companion object {
        //大图加载失败后改为展示icon，没有icon时只展示文字
        private fun renderBigImageHandleLoadFail(nativeBean: AdNativeContentBean?, bannerANativeRenderView: BannerANativeRenderView, nativeViewCallback: IBaseNativeViewListener?) {
            // An icon URL is tried first, and its own failure still ends in renderText, so every
            // failed big image ends with at least the title shown unless renderIcon's guard
            // returns early.
            if (!TextUtils.isEmpty(nativeBean?.icon)) {
                bannerANativeRenderView.renderIcon(nativeBean, nativeBean?.icon ?: "", nativeViewCallback)
            } else {
                bannerANativeRenderView.renderText(nativeBean)
            }
        }
    }
}
