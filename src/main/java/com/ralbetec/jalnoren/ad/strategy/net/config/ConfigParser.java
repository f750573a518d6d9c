package com.ralbetec.jalnoren.ad.strategy.net.config;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads a placement's configValue (a JSON object written by the config server) into the bean of
 * its format. Empty or malformed input gives null.
 */
public class ConfigParser {
    private static final Gson GSON = new Gson();

    private static <T> T parse(String configValue, Class<T> clazz) {
        if (TextUtils.isEmpty(configValue)) {
            return null;
        }
        try {
            return GSON.fromJson(configValue, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject parseObject(String configValue) {
        if (TextUtils.isEmpty(configValue)) {
            return null;
        }
        try {
            return new JSONObject(configValue);
        } catch (Exception e) {
            return null;
        }
    }

    public static BannerConfig parseBannerConfig(String configValue) {
        return parse(configValue, BannerConfig.class);
    }

    public static SplashConfig parseSplashConfig(String configValue) {
        return parse(configValue, SplashConfig.class);
    }

    public static InterstitialConfig parseInterstitialConfig(String configValue) {
        return parse(configValue, InterstitialConfig.class);
    }

    /**
     * Full video has no settings of its own yet; the parsed object is returned as is.
     */
    public static JSONObject parseFullVideoConfig(String configValue) {
        return parseObject(configValue);
    }

    /**
     * Reward video has no settings of its own yet; the parsed object is returned as is.
     */
    public static JSONObject parseRewardVideoConfig(String configValue) {
        return parseObject(configValue);
    }

    public static NativeConfig parseNativeConfig(String configValue) {
        return parse(configValue, NativeConfig.class);
    }

    public static VideoPatchConfig parseVideoPatchConfig(String configValue) {
        return parse(configValue, VideoPatchConfig.class);
    }
}
