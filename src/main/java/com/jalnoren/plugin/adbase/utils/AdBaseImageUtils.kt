/*
 * Loads the first image of an ad's list into an ImageView and treats a path ending in .gif, in any
 * case, as animated. loadOwnAdImage does nothing for a null or empty list. loadThirdImage reports
 * dataIsNull in that case and loadImageFail when loading fails, both through onAdRenderFail.
 */
package com.jalnoren.plugin.adbase.utils

import android.widget.ImageView
import com.ralbetec.jalnoren.ad.core.CoreErrorCode
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig

/**
 * 广告素材图片：第一张图，.gif 按动图加载
 */
object AdBaseImageUtils {

    /** 自有/自媒体素材（本地文件或链接） */
    @JvmStatic
    fun loadOwnAdImage(imageView: ImageView, imgList: List<String>?) {
        val path = imgList?.firstOrNull() ?: return
        // ignoreCase is true, so "a.GIF" also loads as a gif.
        if (path.endsWith(".gif", true)) {
            ImageLoaderManager.getInstance().loadGif(imageView, path)
        } else {
            ImageLoaderManager.getInstance().loadImage(imageView, path)
        }
    }

    /** 三方素材：加载失败报渲染失败 */
    @JvmStatic
    fun loadThirdImage(imageView: ImageView, imgList: List<String>?, listener: IBaseNativeViewListener?) {
        val path = imgList?.firstOrNull()
        if (path == null) {
            // A null or empty list is reported as a render failure instead of being skipped.
            listener?.onAdRenderFail(CoreErrorCode.dataIsNull, CoreErrorCode.getErrorMessage(CoreErrorCode.dataIsNull))
            return
        }
        // The same .gif test chooses animated loading through the config.
        val config = ImageLoadConfig.Builder().setAsGif(path.endsWith(".gif", true)).build()
        ImageLoaderManager.getInstance().loadImage(imageView, path, config, object : ImageLoaderListener {
            // A successful load needs no report.
            override fun onSuccess() {
            }

            override fun onError() {
                listener?.onAdRenderFail(CoreErrorCode.loadImageFail, CoreErrorCode.getErrorMessage(CoreErrorCode.loadImageFail))
            }
        })
    }
}
