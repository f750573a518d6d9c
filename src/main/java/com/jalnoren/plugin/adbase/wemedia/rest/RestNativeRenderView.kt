/*
 * Shows a native ad with a full background image and an optional button image, finding both views
 * by id on rootView. The click, creative, image and play-audio getters look them up on every call,
 * so rootView must already be inflated. showNative needs a first image URL. It loads that URL as a
 * Bitmap, crops it to the screen ratio in tailoringBitmap, and sets it on adbase_rest_bg. It then
 * loads btnPic into adbase_rest_btn as a GIF or a still image.
 */
package com.jalnoren.plugin.adbase.wemedia.rest

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.R
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener

class RestNativeRenderView : BaseNativeView() {

    /**
     * This field is bound only in onRootViewCreate, so getLogoView throws if called before that.
     */
    private lateinit var adTipIv: ImageView

    override fun getClickViewList(): List<View> {
        return mutableListOf<View>(rootView.findViewById<ImageView>(R.id.adbase_rest_btn))
    }

    override fun getCreativeView(): View {
        return rootView.findViewById(R.id.adbase_rest_btn)
    }

    override fun getImageViewList(): List<ImageView> {
        return mutableListOf(rootView.findViewById(R.id.adbase_rest_bg))
    }

    override fun getLayoutRes(): Int {
        return R.layout.adbase_we_media_rest
    }

    override fun getLogoView(): ImageView {
        return adTipIv
    }

    override fun getPlayAudioViewList(): List<View> {
        return mutableListOf<View>(rootView.findViewById<ImageView>(R.id.adbase_rest_bg))
    }

    override fun onRootViewCreate(rootView: ViewGroup?) {
        super.onRootViewCreate(rootView)
        rootView?.run {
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
        // If there is no first image, the method returns before the button code, so btnPic is
        // never loaded.
        val content = adNativeBean?.content?.imgList?.firstOrNull() ?: return
        val btnContent = adNativeBean.content?.btnPic
        if (!TextUtils.isEmpty(content)) {
            ImageLoaderManager.getInstance()
                .loadBitmap(App.get(), content, object : BitmapLoaderListener {
                    override fun onError() {
                        LogUtil.e("rest", "渲染失败")
                    }

                    // The bitmap may be null here. tailoringBitmap then returns null, and the view
                    // is cleared.
                    override fun onSuccess(bitmap: Bitmap?) {
                        LogUtil.e("rest", "成功")
                        rootView.findViewById<ImageView>(R.id.adbase_rest_bg).setImageBitmap(
                            tailoringBitmap(bitmap)
                        )
                    }
                })
        }
        val imageView = rootView.findViewById<ImageView>(R.id.adbase_rest_btn)
        if (!TextUtils.isEmpty(btnContent)) {
            // 判断是否为 GIF
            if (btnContent!!.endsWith("gif")) {
                ImageLoaderManager.getInstance().loadGif(imageView, btnContent)
            } else {
                ImageLoaderManager.getInstance().loadImage(imageView, btnContent)
            }
            // The button is made visible only when btnPic is non-empty. Otherwise its visibility
            // stays as the layout sets it.
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * 按屏幕比例居中裁剪 Bitmap
     */
    private fun tailoringBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return bitmap
        }
        var bitmapClipped: Bitmap? = null
        try {
            val srcWidth = bitmap.width
            // The ratio is width over height. For example, 1080x2400 with ratio 0.5 gives
            // dstHeight 2160, which fits, so width stays 1080 and 120 px are cut from the top and
            // from the bottom.
            var dstHeight: Int = (srcWidth / App.getPhoneConf().ratio).toInt()
            val dsWidth: Int
            // For example, 1080x1920 with ratio 0.5 gives dstHeight 2160, which is too tall. The
            // height is capped at 1920 and the width becomes 960, cut 60 px from each side.
            if (dstHeight > bitmap.height) {
                dstHeight = bitmap.height
                dsWidth = (dstHeight * App.getPhoneConf().ratio).toInt()
            } else {
                dsWidth = srcWidth
            }
            if (dsWidth != bitmap.width || dstHeight != bitmap.height) {
                // The crop is centred both ways.
                bitmapClipped =
                    Bitmap.createBitmap(bitmap, (bitmap.width - dsWidth) / 2, (bitmap.height - dstHeight) / 2, dsWidth, dstHeight)
                // The source is recycled after cropping, so only the returned bitmap may be used
                // afterwards.
                bitmap.recycle()
            } else {
                return bitmap
            }
        } catch (e: Exception) {
            // If createBitmap throws, the source is not recycled, but the method still returns
            // null.
            e.printStackTrace()
        }
        return bitmapClipped
    }
}
