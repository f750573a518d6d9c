/*
 * String codes used by the business ad data, with adType, openType and mediaType checks, an age
 * label, and the click label for an app.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

/**
 * 业务广告数据的取值约定
 */
public class BusinessAdUtil {
    /** adType：默认图 */
    public static boolean isDefaultAd(String adType) {
        // The constant is the receiver, so a null adType gives false. The same holds for every
        // check below.
        return "default".equals(adType);
    }

    /** adType：第三方广告 */
    public static boolean isThirdAd(String adType) {
        return "thirdad".equals(adType);
    }

    /** adType：自有广告 */
    public static boolean isAd(String adType) {
        return "ad".equals(adType);
    }

    /** openType "0"：点击无任何操作 */
    public static boolean isNoAction(String openType) {
        return "0".equals(openType);
    }

    /** mediaType "1"：通龄自媒体 */
    public static boolean isAllAgeSelfAd(String mediaType) {
        return "1".equals(mediaType);
    }

    /** mediaType "2"：分龄自媒体 */
    public static boolean isOneAgeSelfAd(String mediaType) {
        return "2".equals(mediaType);
    }

    /** 分龄说明，如 "3" 为 "3岁" */
    public static String getStrFromMediaAge(String mediaAge) {
        // Empty or null gives an empty string, not the text "岁".
        return TextUtils.isEmpty(mediaAge) ? "" : mediaAge + "岁";
    }

    /** 点击应用时的操作：已安装为打开，已下载为安装，否则下载 */
    public static String getClickOperation(String packageName) {
        // Installed is checked first, so an installed app with an apk left on disk still shows 打开.
        if (ApkUtil.isInstalled(packageName)) {
            return "打开";
        }
        // Only a complete apk counts. A partial download falls through to 下载.
        if (ApkUtil.isDownloaded(packageName)) {
            return "安装";
        }
        return "下载";
    }

    /**
     * 打开小程序：本应用没有小程序平台的接入，记录后不做跳转
     */
    public static void openMiniProgram(int type, String userName, String path) {
        // Only logs the request on the ad tag. Nothing is opened.
        BBLogUtil.ad("openMiniProgram type=" + type + " userName=" + userName + " path=" + path + ": 未接入小程序平台");
    }
}
