/*
 * Keeps the time of first activation in SharedPreferences and records the current time on the
 * first read.
 */
package com.jalnoren.plugin.adbase.core

import android.content.Context
import com.jalnoren.app.App

/**
 * 应用第一次激活（第一次启动广告插件）的时间，存在 SharedPreferences 中
 */
object AppActivateManager {
    private const val SP_NAME = "adbase_activate"
    private const val KEY_FIRST_ACTIVATE_TIME = "app_first_activate_time"

    /** 第一次激活的时间（毫秒）；第一次读取时记为当前时间 */
    val appFirstActivateTime: Long
        get() {
            val sp = App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            var time = sp.getLong(KEY_FIRST_ACTIVATE_TIME, 0L)
            // 0 or negative counts as unset. apply writes in the background, so the new time is
            // returned from memory right away.
            if (time <= 0L) {
                time = System.currentTimeMillis()
                sp.edit().putLong(KEY_FIRST_ACTIVATE_TIME, time).apply()
            }
            return time
        }
}
