/*
 * Maps numeric advertiser ids to ad provider types and style ids to hybrid render types, and turns
 * a hybrid type into a display label. The methods are static and keep no state.
 * convertStyleIdToHybridType takes a provider of the kind convertAdVertiserIdToAdProviderType
 * returns, together with an extra aray code, and its results 0, 1 and 2 are the values
 * getHybridTypeName labels.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.ralbetec.jalnoren.ad.core.AdProviderType;

public class ConvertUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ConvertUtil() {
    }

    /**
     * Ids that aren't listed, such as 0 or 1, yield null, so callers must handle an unknown
     * advertiser.
     */
    public static AdProviderType convertAdVertiserIdToAdProviderType(int advertiserId) {
        switch(advertiserId) {
            case 2:
                return AdProviderType.BAIDU;
            case 3:
                return AdProviderType.INMOBI;
            case 8:
                return AdProviderType.ADMOB;
            case 11:
                return AdProviderType.OPPO;
            case 13:
                return AdProviderType.GDT;
            case 14:
                return AdProviderType.VIVO;
            case 15:
                return AdProviderType.CSJ;
            case 16:
                return AdProviderType.VUNGLE;
            case 21:
                return AdProviderType.WANYU;
            case 27:
                return AdProviderType.APPLOVIN;
            case 32:
                return AdProviderType.KS;
            case 33:
                return AdProviderType.HUAWEI;
            case 35:
                return AdProviderType.UNION;
            case 36:
                return AdProviderType.PDD;
            case 37:
                return AdProviderType.JD;
            case 38:
                return AdProviderType.UMENG;
            case 52:
                return AdProviderType.SHUCHUAN;
            case 115:
                return AdProviderType.IRONSOURCE;
            case 888:
                return AdProviderType.WEMEDIA;
            case 999:
                return AdProviderType.OWN;
            default:
                return null;
        }
    }

    /**
     * Most style ids map straight to a type. Ids 7, 10 and 17 also test the provider and aray, and
     * when their test fails they leave the switch and reach the final return 0. Unlisted ids also
     * give 0.
     */
    public static int convertStyleIdToHybridType(AdProviderType providerType, int aray, int styleId) {
        switch(styleId) {
            case 1:
            case 2:
            case 4:
                return 0;
            case 3:
            case 5:
                return 1;
            case 6:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 16:
            case 18:
            default:
                return 0;
            // Gives self-rendered (1) only for UMENG with aray 0; any other pair breaks out and
            // returns 0.
            case 7:
                if (providerType == AdProviderType.UMENG && aray == 0) {
                    return 1;
                }
                break;
            // Gives template (2) unless the provider is CSJ with aray 0 or 2. For example, CSJ
            // with aray 1 gives 2, CSJ with aray 2 gives 0, and GDT with any aray gives 2.
            case 10:
                if (providerType != AdProviderType.CSJ || aray != 0 && aray != 2) {
                    return 2;
                }
                break;
            case 11:
                return 2;
            case 15:
                return 1;
            // Only GDT with aray 6 gives 2; any other pair falls out of the switch and returns 0.
            case 17:
                if (providerType == AdProviderType.GDT && aray == 6) {
                    return 2;
                }
        }

        return 0;
    }

    /**
     * Returns the Chinese labels for self-rendering (1) and template rendering (2); 0 and any
     * other value keep the default standard label.
     */
    public static String getHybridTypeName(int hybridTyype) {
        String title = "标准";
        switch(hybridTyype) {
            case 0:
            default:
                break;
            case 1:
                title = "自渲染";
                break;
            case 2:
                title = "模板渲染";
        }

        return title;
    }
}
