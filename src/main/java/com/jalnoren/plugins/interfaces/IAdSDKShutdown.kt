package com.jalnoren.plugins.interfaces

import android.content.Context
import android.view.View

import com.jalnoren.bean.ADMediaBean

/**
 * 关机广告插件 开放方法
 */
interface IAdSDKShutdown {

    /**
     * 是否关机广告是否加载成功
     */
    fun isShutdownLoaded(): Boolean

    /**
     * 加载关机广告
     */
    fun loadShutdown()

    /**
     * 获取关机广告信息
     */
    fun getShutdownAdInfo(): ADMediaBean?

    /**
     * 关闭关机广告
     */
    fun closeShutdown(context: Context)

    /**
     * 获取关机广告View
     */
    fun getShutdownView(
        closeViewList: List<View>?,
        clickViewList: List<View>?
    ): View?
}
