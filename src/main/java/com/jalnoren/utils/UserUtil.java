/*
 * Reads the baby age in months from preferences under baby_age_month.
 */
package com.jalnoren.utils;

/**
 * 用户信息
 */
public class UserUtil {
    /** 自有广告使用的宝宝年龄（月），未设置时为空串 */
    public static String getAge4SelfAd() {
        return SpUtil.getString("baby_age_month", "");
    }
}
