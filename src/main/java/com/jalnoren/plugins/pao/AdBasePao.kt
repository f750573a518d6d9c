/*
 * Exposes the AdBase plugin's shutdown, parent-center interstitial and welcome icon capabilities
 * as static calls. Each private getter looks the plugin up again on every access and casts it with
 * as? to one interface. A missing plugin, or one that lacks that interface, turns calls into
 * no-ops, booleans into false and nullable results into null. The only exception is the
 * interstitial load, which reports onFail so that the callback always hears back.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.MagicView4LogoBean
import com.jalnoren.plugins.interfaces.IAdSDKParentCenterInsert
import com.jalnoren.plugins.interfaces.IAdSDKShutdown
import com.jalnoren.plugins.interfaces.IAdSDKWelcomeRe
import com.jalnoren.plugins.interfaces.IWeMediaCallback

/**
 * 广告基础插件
 */
class AdBasePao : BasePao() {

    /**
     * Every member lives in the companion, so callers use AdBasePao.xxx() and never create an
     * instance.
     */
    companion object {
        const val NAME = "AdBase"

        /**
         * These getters run on each read, so a plugin registered later is picked up, and a missing
         * capability gives null instead of throwing.
         */
        private val shutdown: IAdSDKShutdown?
            get() = BasePao.getPlugin(NAME) as? IAdSDKShutdown

        private val parentCenterInsert: IAdSDKParentCenterInsert?
            get() = BasePao.getPlugin(NAME) as? IAdSDKParentCenterInsert

        private val welcomeRe: IAdSDKWelcomeRe?
            get() = BasePao.getPlugin(NAME) as? IAdSDKWelcomeRe

        /**
         * The == true comparison maps a null result, from an absent plugin, to false.
         */
        fun isShutdownLoaded(): Boolean = shutdown?.isShutdownLoaded() == true

        fun getShutdownAdInfo(): ADMediaBean? = shutdown?.getShutdownAdInfo()

        fun closeShutdown(context: Context) {
            shutdown?.closeShutdown(context)
        }

        fun getShutdownView(closeViewList: List<View>?, clickViewList: List<View>?): View? =
            shutdown?.getShutdownView(closeViewList, clickViewList)

        fun isAdParentCenterInsertCanLoad(): Boolean =
            parentCenterInsert?.isAdParentCenterInsertCanLoad() == true

        /**
         * The plugin is read once into a local, so the null check and the call use the same
         * instance.
         */
        fun loadAdParentCenterInsert(callback: IWeMediaCallback) {
            val plugin = parentCenterInsert
            if (plugin == null) {
                // Without this the caller would wait forever, because nothing else would invoke
                // the callback.
                callback.onFail("AdBase 插件不存在")
                return
            }
            plugin.loadAdParentCenterInsert(callback)
        }

        /**
         * A null bean is passed through to the plugin unchanged.
         */
        fun showAdParentCenterInsert(bean: ADMediaBean?) {
            parentCenterInsert?.showAdParentCenterInsert(bean)
        }

        fun closeParentCenterInsert(context: Context) {
            parentCenterInsert?.closeParentCenterInsert(context)
        }

        fun parentCenterInsertOnResume(activity: Activity) {
            parentCenterInsert?.parentCenterInsertOnResume(activity)
        }

        fun parentCenterInsertOnPause(activity: Activity) {
            parentCenterInsert?.parentCenterInsertOnPause(activity)
        }

        /**
         * This is false when the plugin is absent. Callers should check it before reading data or
         * showing the icons.
         */
        fun isWeMediaWelcomeReLoaded(): Boolean = welcomeRe?.isWeMediaWelcomeReLoaded() == true

        /**
         * 返回副本，调用方截取、倒序不影响插件内的数据
         */
        fun getWeMediaWelcomeReData(): MutableList<MagicView4LogoBean> =
            ArrayList(welcomeRe?.getWeMediaWelcomeReData() ?: emptyList())

        /**
         * Does nothing without the plugin, so the views stay without ad behaviour.
         */
        fun showWeMediaWelcomeRe(clickViews: List<ImageView>) {
            welcomeRe?.showWeMediaWelcomeRe(clickViews)
        }

        fun clickWeMediaWelcomeRe(appKey: String?) {
            welcomeRe?.clickWeMediaWelcomeRe(appKey)
        }

        fun closeWeMediaWelcome(activity: Activity?) {
            welcomeRe?.closeWeMediaWelcome(activity)
        }
    }
}
