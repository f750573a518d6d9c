/*
 * Forwards the parent-center interstitial ad calls through static companion methods to the plugin
 * registered as "ParentCenterInsert", and does nothing when that plugin is absent.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IParentCenterInsert
import com.jalnoren.utils.BBLogUtil

/**
 * 家长中心插屏广告
 */
class ParentCenterInsertPao : BasePao() {

    companion object {

        /**
         * Looked up on every access, so a plugin registered later is picked up, and a missing
         * plugin is logged on each call.
         */
        private val plugin: IParentCenterInsert?
            get() {
                val plugin = BasePao.getPlugin("ParentCenterInsert") as IParentCenterInsert?
                if (plugin == null) {
                    BBLogUtil.ad("ParentCenterInsert 插件不存在")
                }
                return plugin
            }

        /**
         * 获取家长中心 Insert 插屏是否加载成功
         */
        fun isParentCenterInsertLoad(): Boolean {
            // Comparing with true turns a missing plugin into false, as showParentCenterInsert
            // also does.
            return plugin?.isParentCenterInsertLoad() == true
        }

        /**
         * 加载家长中心插屏广告
         */
        fun loadParentCenterInsert() {
            plugin?.loadParentCenterInsert()
        }

        /**
         * 显示家长中心插屏广告
         */
        fun showParentCenterInsert(): Boolean {
            return plugin?.showParentCenterInsert() == true
        }
    }
}
