/*
 * Singleton front for the shutdown native ad: it installs a ShutdownProvider as its provider and
 * passes close, info and view requests straight to it. Only getView adds checks of its own,
 * returning null unless the ad is loaded and the app has a current activity.
 */
package com.jalnoren.plugin.adbase.shutdown

import android.content.Context
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.ralbetec.jalnoren.ad.strategy.api.BNative

object ShutdownAdHelper : BaseHelper<BNative, ShutdownProvider>() {

    override fun getTag(): String {
        return "ShutDown_TAG"
    }

    override fun isNeedReload(): Boolean {
        return true
    }

    override fun initProvider() {
        // close, getShutdownInfo and getView all dereference this provider, so it must be set
        // before any of them runs.
        provider = ShutdownProvider()
    }

    /**
     * 关闭关机广告
     */
    fun close(context: Context) {
        provider.close(context)
    }

    /**
     * 获取当前关机广告的信息
     */
    fun getShutdownInfo(): ADMediaBean? {
        return provider.getShutdownInfo()
    }

    /**
     * 获取视图，未加载完成或没有当前Activity时返回null
     */
    fun getView(closeViewList: List<View>, clickViewList: List<View>): View? {
        if (!isLoaded) {
            return null
        }
        // The provider shows the ad inside this activity, so with no current activity null is
        // returned instead of a view.
        val curAct = App.get().curAct ?: return null

        return provider.getView(closeViewList, clickViewList, curAct)
    }
}
