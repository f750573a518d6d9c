/*
 * Maps ad params and placements to the integer format codes used in the config, and codes to
 * display names. getAdFormat decides by the param's runtime type, and getFormatName turns a code,
 * or a placement's code, into a label.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdParam;

/**
 * Format codes of placements and params.
 */
public class AdFormat {
    public static final int BANNER = 0;
    public static final int SPLASH = 1;
    public static final int INTERSTITIAL = 2;
    public static final int FULL_VIDEO = 3;
    public static final int REWARD_VIDEO = 4;
    public static final int NATIVE = 5;
    public static final int VIDEO_PATCH = 6;

    /**
     * Format of a param by its type; -1 for none of them.
     */
    public static int getAdFormat(AdParam.Base param) {
        // The instanceof checks run in order and the first match wins; a null param fails every
        // check and yields -1.
        if (param instanceof AdParam.Banner) {
            return BANNER;
        } else if (param instanceof AdParam.Splash) {
            return SPLASH;
        } else if (param instanceof AdParam.Interstitial) {
            return INTERSTITIAL;
        } else if (param instanceof AdParam.FullVideo) {
            return FULL_VIDEO;
        } else if (param instanceof AdParam.RewardVideo) {
            return REWARD_VIDEO;
        } else if (param instanceof AdParam.Native) {
            return NATIVE;
        } else if (param instanceof AdParam.VideoPatch) {
            return VIDEO_PATCH;
        }
        return -1;
    }

    /**
     * A null placement yields an empty string, while a placement with an unmapped code yields
     * "Unknown".
     */
    public static String getFormatName(AdPlacement placement) {
        return placement == null ? "" : getFormatName(placement.getFormat());
    }

    /**
     * Any code outside 0..6, including the -1 from getAdFormat, maps to "Unknown"; for example 4
     * gives "RewardVideo" and 7 gives "Unknown".
     */
    public static String getFormatName(int format) {
        switch (format) {
            case BANNER:
                return "Banner";
            case SPLASH:
                return "Splash";
            case INTERSTITIAL:
                return "Interstitial";
            case FULL_VIDEO:
                return "FullVideo";
            case REWARD_VIDEO:
                return "RewardVideo";
            case NATIVE:
                return "Native";
            case VIDEO_PATCH:
                return "VideoPatch";
            default:
                return "Unknown";
        }
    }
}
