/*
 * Kotlin object facade for the StartupView plugin, plus a shared flag that the startup page sets
 * for the corner view to read.
 */
package com.jalnoren.plugins.pao

import android.view.ViewGroup
import com.jalnoren.plugins.interfaces.IStartupView

/**
 * 启动页插件
 */
object StartupViewPao {
    const val NAME = "StartupView"

    /** 启动页刷新过数据后置为 true，左下角据此刷新 */
    var isNeedRefreshData: Boolean = false

    /**
     * Looked up on each access, so a missing plugin makes both calls no-ops.
     */
    private val plugin: IStartupView?
        get() = BasePao.getPlugin(NAME) as? IStartupView

    /**
     * The overlay is added by the plugin, and it also removes it.
     */
    fun showStartupView(root: ViewGroup) {
        plugin?.showStartupView(root)
    }

    fun updateHotLoadSplashIntervalTime(intervalTime: Long) {
        plugin?.updateHotLoadSplashIntervalTime(intervalTime)
    }
}
