/*
 * Lists the type IDs used by the splash, exit-screen, interstitial and bottom-left tasks, and
 * builds an operational/ folder path on Constants.SDCARD_PRI_PATH.
 */
package app.config;

import com.ralbetec.jalnoren.wmrecommend.base.Constants;

public class OperationalConfig {
    public static final Integer[] operationalTypeIds = new Integer[]{1,2,16,10001};
    public static final String operationalPath =Constants.SDCARD_PRI_PATH+"operational/";
}
