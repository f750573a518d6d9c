/*
 * Gives the ad SDK's AdConfig the device identifiers it asks for, turning each missing identifier
 * into an empty string.
 */
package com.jalnoren.plugin.adbase

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.ad.core.AdConfig

/**
 * 给广告 SDK 的设备信息
 */
class DeviceCallBack : AdConfig.DeviceCallBack() {

    override fun canUsePhoneState(): Boolean {
        // Checks READ_PHONE_STATE for this app; getImei asks the UIUtil helper for the IMEI only
        // when the permission is granted.
        return App.get().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
    }

    override fun getImei(): String {
        return if (canUsePhoneState()) UIUtil.getIMEI() ?: "" else ""
    }

    override fun getAndroidId(): String {
        return Settings.Secure.getString(App.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    override fun getOaid(): String {
        // AiolosAnalytics.getOaid returns "", so this is empty as well.
        return AiolosAnalytics.get().oaid ?: ""
    }
}
