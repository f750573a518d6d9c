/*
 * Process-wide flag, held by a Kotlin object, that marks the self-owned splash material as shown;
 * reset puts it back to false.
 */
package com.jalnoren.plugin.startupview.state

/**
 * 启动页自有开屏的展示状态
 */
object SplashStateHolder {
    /** 自有开屏素材是否已展示 */
    private var displayed: Boolean = false

    fun setDisplayed(displayed: Boolean) {
        this.displayed = displayed
    }

    fun reset() {
        displayed = false
    }
}
