/*
 * Welcome interstitial facade that always reports nothing is showing, and whose remove does
 * nothing.
 */
package com.jalnoren.plugins.pao

/**
 * 欢迎页插屏：本工程没有该插件，不会有正在显示的插屏
 */
class WelcomeInsertPao : BasePao() {
    companion object {
        fun isShowWelcomeInsert(): Boolean = false

        fun removeWelcomeInsert() {
        }
    }
}
