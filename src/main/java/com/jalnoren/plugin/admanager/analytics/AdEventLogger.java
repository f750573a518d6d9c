/*
 * Reports ad events to AiolosAnalysisManager, one static method per event id, each reading the
 * advertiser name and ad unit id from an AdConfigItemBean. Five methods send the advertiser name
 * plus the key "name_unitId". recordAdEventWithParam sends the key plus a value supplied by the
 * caller instead. Each method first lets a Robust patch on changeQuickRedirect replace it. A null
 * bean throws NullPointerException when its getters are called.
 */
package com.jalnoren.plugin.admanager.analytics;

import com.jalnoren.bean.AdConfigItemBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/*
* 广告事件记录类
* */
public class AdEventLogger {
    /**
     * Each id that a method here uses is passed unchanged as the first argument of recordEvent.
     */
    public static final String doEventId = "56a1b8e20fd5430d99f1963ce0111b4f";
    public static final String forEventId = "14ea418caa1941b6aafbd34f3d966dee";
    public static final String ifEventId = "6beab1ac83544f1e8bd71f1ca3f656eb";
    private static final String thisEventId = "LB2D5F52B_511A_44D2_A793_EB02423F13AC";
    private static final String classEventId = "U60183EC8_10FC_40E4_98AC_C824B67FA156";
    public static final String tryEventId = "1412D5C906AC3C4A0B8F0C8DE2CB92E8";
    public static final String newEventId = "638B09EBED74EC990B04258AB7E0DA8F";
    private static final String breakEventId = "ZDB50B028_93FE_40B8_A96A_7B2DBF7E5126";
    public static final String caseEventId = "343EA1D44C7481F635EF26419EE3FEB9";
    private static final String catchEventId = "M2B52A000_049E_4891_95E8_D329F2CB11D9";
    private static final String elseEventId = "Q1AA228C1_2425_48A4_A68A_0C813B7D5277";
    private static final String gotoEventId = "AC14310A1_6527_4B43_A12D_273F20010A65";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void recordAdEventByBean(AdConfigItemBean adConfigBean) {
        if (PatchProxy.proxy(new Object[]{adConfigBean}, null, changeQuickRedirect, true, "do(AdConfigItemBean)", new Class[]{AdConfigItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        String businessLine = adConfigBean.getAdvertiserName();
        // For advertiser "A" and unit "42" the key is "A_42". A null advertiser name gives
        // "null_42", since string concatenation does not throw.
        String businessParam = businessLine + "_" + adConfigBean.getAdUnitId();
        // Recorded under classEventId, with the bare name as the second argument and the key as
        // the third.
        AiolosAnalysisManager.getInstance().recordEvent(classEventId, businessLine, businessParam);
    }

    public static void recordAdEventWithParam(AdConfigItemBean adConfigBean, String value) {
        if (PatchProxy.proxy(new Object[]{adConfigBean, value}, null, changeQuickRedirect, true, "do(AdConfigItemBean,String)", new Class[]{AdConfigItemBean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String businessParam = adConfigBean.getAdvertiserName() + "_" + adConfigBean.getAdUnitId();
        // Here the key moves to the second argument and the caller's value takes the third, unlike
        // the other methods.
        AiolosAnalysisManager.getInstance().recordEvent(breakEventId, businessParam, value);
    }

    public static void recordForAdEvent(AdConfigItemBean adConfigBean) {
        if (PatchProxy.proxy(new Object[]{adConfigBean}, null, changeQuickRedirect, true, "for(AdConfigItemBean)", new Class[]{AdConfigItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        String sdkName = adConfigBean.getAdvertiserName();
        String businessParam = sdkName + "_" + adConfigBean.getAdUnitId();
        // Sent under elseEventId, with the same name-and-key layout as recordAdEventByBean.
        AiolosAnalysisManager.getInstance().recordEvent(elseEventId, sdkName, businessParam);
    }

    public static void recordIfAdEvent(AdConfigItemBean adConfigBean) {
        if (PatchProxy.proxy(new Object[]{adConfigBean}, null, changeQuickRedirect, true, "if(AdConfigItemBean)", new Class[]{AdConfigItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        String sdkName = adConfigBean.getAdvertiserName();
        String businessParam = sdkName + "_" + adConfigBean.getAdUnitId();
        // Sent under catchEventId, with the same name-and-key layout.
        AiolosAnalysisManager.getInstance().recordEvent(catchEventId, sdkName, businessParam);
    }

    public static void recordNewAdEvent(AdConfigItemBean adConfigBean) {
        if (PatchProxy.proxy(new Object[]{adConfigBean}, null, changeQuickRedirect, true, "new(AdConfigItemBean)", new Class[]{AdConfigItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        String sdkInfo = adConfigBean.getAdvertiserName();
        String businessParam = sdkInfo + "_" + adConfigBean.getAdUnitId();

        // Sent under gotoEventId, with the same name-and-key layout.
        AiolosAnalysisManager.getInstance().recordEvent(gotoEventId, sdkInfo, businessParam);
    }

    public static void recordTryAdEvent(AdConfigItemBean adConfigBean) {
        if (PatchProxy.proxy(new Object[]{adConfigBean}, null, changeQuickRedirect, true, "try(AdConfigItemBean)", new Class[]{AdConfigItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        String sdkInfo = adConfigBean.getAdvertiserName();
        String businessParam = sdkInfo + "_" + adConfigBean.getAdUnitId();

        // Sent under thisEventId, with the same name-and-key layout.
        AiolosAnalysisManager.getInstance().recordEvent(thisEventId, sdkInfo, businessParam);
    }
}
