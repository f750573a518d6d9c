package com.ralbetec.jalnoren.ad.core.internal.util;

/**
 * Version names as numbers.
 */
public class VersionUtil {
    /**
     * "1.4.4" gives 10404: each part after the first takes two digits. Non-numeric parts count 0.
     */
    public static int getVersionCode(String versionName) {
        if (versionName == null) {
            return 0;
        }
        int code = 0;
        for (String part : versionName.split("\\.")) {
            int value;
            try {
                value = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            code = code * 100 + value;
        }
        return code;
    }
}
