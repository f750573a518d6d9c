/*
 * Enumerates the ad platforms the layer knows, each with a numeric index and a display label; the
 * index is what the static lookups match. Indices are not contiguous: 0 to 14, 51 for the
 * deprecated SHUCHUAN, then 101 to 105. getName(int) and getAdProvider(int) both scan values() in
 * declaration order and return null when no index matches, so a caller must check for null.
 */
package com.ralbetec.jalnoren.ad.core;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入平台
 */

public enum AdProviderType {

    CSJ(0, "穿山甲"),
    GDT(1, "广点通"),
    BAIDU(2, "百度"),
    KS(3, "快手"),
    TOPON(4, "Topon"),
    HUAWEI(5, "华为"),
    WANYU(6, "万裕"),
    UNION(7, "Union"),
    OWN(8, "直客"),
    WEMEDIA(9, "自媒体"),
    OPPO(10, "Oppo"),
    VIVO(11, "Vivo"),
    PDD(12, "拼多多"),
    JD(13, "京东"),
    UMENG(14, "友盟"),
    //数川广告平台
    @Deprecated SHUCHUAN(51, "数川"),

    /**
     * Indices jump to a separate range starting at 101, so code converting ints to types must use
     * these exact values.
     */
    ADMOB(101, "Admob"),
    VUNGLE(102, "Vungle"),
    APPLOVIN(103, "Applovin"),
    INMOBI(104, "Inmobi"),
    IRONSOURCE(105, "IronSource"),
    ;

    public static ChangeQuickRedirect changeQuickRedirect;
    private int index;
    /**
     * This label is distinct from Enum.name(): ADMOB.name() returns "ADMOB", while getName()
     * returns the label passed to the constructor.
     */
    private String name;

    AdProviderType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Returns the label, not the constant; getName(51) gives SHUCHUAN's label, while getName(15)
     * falls between ranges, matches nothing and returns null.
     */
    public static String getName(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, "getName(int)", new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        for (AdProviderType adProviderType : AdProviderType.values()) {
            if (adProviderType.getIndex() == i) {
                return adProviderType.name;
            }
        }
        return null;
    }

    /**
     * Same scan as getName(int) but returns the constant itself; getAdProvider(103) gives
     * APPLOVIN, getAdProvider(-1) gives null.
     */
    public static AdProviderType getAdProvider(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, "getAdProvider(int)", new Class[]{Integer.TYPE}, AdProviderType.class);
        if (result.isSupported) {
            return (AdProviderType) result.result;
        }
        for (AdProviderType adProviderType : AdProviderType.values()) {
            if (adProviderType.getIndex() == i) {
                return adProviderType;
            }
        }
        return null;
    }

    /**
     * 返回全部广告
     */
    public static List<AdProviderType> getAllAdProviderType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getAllAdProviderType()", new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // A new list is built on each call and holds all 21 constants, but SHUCHUAN is placed
        // after WEMEDIA instead of in its declared slot, so the order differs from values().
        List<AdProviderType> adProviderTypes = new ArrayList<>();
        adProviderTypes.add(CSJ);
        adProviderTypes.add(GDT);
        adProviderTypes.add(BAIDU);
        adProviderTypes.add(KS);
        adProviderTypes.add(TOPON);
        adProviderTypes.add(HUAWEI);
        adProviderTypes.add(WANYU);
        adProviderTypes.add(UNION);
        adProviderTypes.add(OWN);
        adProviderTypes.add(WEMEDIA);
        adProviderTypes.add(SHUCHUAN);
        adProviderTypes.add(OPPO);
        adProviderTypes.add(VIVO);
        adProviderTypes.add(PDD);
        adProviderTypes.add(JD);
        adProviderTypes.add(UMENG);
        adProviderTypes.add(ADMOB);
        adProviderTypes.add(VUNGLE);
        adProviderTypes.add(APPLOVIN);
        adProviderTypes.add(INMOBI);
        adProviderTypes.add(IRONSOURCE);
        return adProviderTypes;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
