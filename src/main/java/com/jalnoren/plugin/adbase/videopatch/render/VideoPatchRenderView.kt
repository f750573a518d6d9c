/*
 * Renders the native content of the video patch ad inside the layout from getLayoutRes().
 * onRootViewCreate() caches the child views that showNative() and the getters use later.
 * showNative() loads the image with a loader chosen by provider type and sets the title. The whole
 * parentRL is the click area and adTipIv is the logo. The remaining getters return null, so none
 * of those elements are supplied from here.
 */
package com.jalnoren.plugin.adbase.videopatch.render

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.utils.AdBaseImageUtils
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean

/**
 * 描述：视频插屏渲染布局
 */
class VideoPatchRenderView : BaseNativeView() {
    private lateinit var parentRL: RelativeLayout
    private lateinit var adIv: ImageView
    private lateinit var titleBgLL: LinearLayout
    private lateinit var adTipIv: ImageView
    private lateinit var titleTv: TextView
    override fun getLayoutRes(): Int {
        return R.layout.adbase_video_patch
    }

    override fun onRootViewCreate(rootView: ViewGroup?) {
        super.onRootViewCreate(rootView)
        rootView?.apply {
            parentRL = findViewById(R.id.parentRL)
            adIv = findViewById<ImageView>(R.id.adIv).apply {
                // These limits match the width and height requested in VideoPatchProvider.load().
                maxWidth = 1240
                maxHeight = 692
            }
            titleBgLL = findViewById(R.id.titleBgLL)
            adTipIv = findViewById(R.id.adTipIv)
            titleTv = findViewById(R.id.titleTv)
        }
    }

    override fun getImageViewList(): MutableList<ImageView>? {
        return null
    }

    override fun getVideoLayout(): ViewGroup? {
        return null
    }

    override fun getClickViewList(): MutableList<View> {
        // Registering the root makes a tap anywhere on the ad count as a click.
        return mutableListOf<View>(parentRL)
    }

    override fun showNative(
        param: AdParam.Native?,
        adNativeBean: AdNativeBean?,
        container: ViewGroup?,
        nativeViewCallback: IBaseNativeViewListener?
    ) {
        super.showNative(param, adNativeBean, container, nativeViewCallback)
        val imgBean = adNativeBean?.getContent()
        // If adNativeBean is null, this is null and never equals OWN. That case goes to the
        // third-party loader with a null image list.
        val adProviderType = adNativeBean?.adProviderType?.index
        if (adProviderType == AdProviderType.OWN.index) {
            // Own ads load without nativeViewCallback. Only third-party loads receive the
            // callback.
            AdBaseImageUtils.loadOwnAdImage(adIv, imgBean?.imgList)
        } else {
            AdBaseImageUtils.loadThirdImage(adIv, imgBean?.imgList, nativeViewCallback)
        }
        var title = imgBean?.title
        // Example: a provider other than OWN or WEMEDIA with an empty title gets the fallback
        // "今日热门". An OWN ad with an empty title keeps it empty.
        if (adProviderType != AdProviderType.OWN.index && adProviderType != AdProviderType.WEMEDIA.index && TextUtils.isEmpty(title)
        ) {
            title = "今日热门"
        }
        // With an empty title, the title view and its background are left as they were; nothing
        // here hides them.
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
            titleBgLL.setBackgroundColor(UIUtil.getColor(R.color.black30))
        }
    }

    override fun getLogoView(): ImageView {
        return adTipIv
    }

    override fun getTitleView(): TextView? {
        return null
    }

    override fun getIconView(): ImageView? {
        return null
    }

    override fun getDescView(): TextView? {
        return null
    }

    override fun getDislikeView(): ImageView? {
        return null
    }
}
