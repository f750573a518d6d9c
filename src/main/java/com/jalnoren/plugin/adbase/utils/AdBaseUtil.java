/*
 * Maps an ad placement number to a bracketed label for log lines. Each known placement gets its
 * own name, and any other number, such as 5, becomes the generic label "「广告位5」".
 */
package com.jalnoren.plugin.adbase.utils;

/**
 * 广告位的日志标签
 */
public class AdBaseUtil {

    public static String getADPositionLogTag(int adPosition) {
        switch (adPosition) {
            case 1:
                return "「开屏」";
            case 2:
                return "「退屏」";
            case 17:
                return "「横幅A」";
            case 27:
                return "「视频贴片」";
            case 30:
                return "「横幅B1」";
            case 32:
                return "「横幅B3」";
            case 10001:
                return "「左下角」";
            default:
                return "「广告位" + adPosition + "」";
        }
    }
}
