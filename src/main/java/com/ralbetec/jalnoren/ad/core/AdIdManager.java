/*
 * Holds per-provider tables of app ids, app keys and ad unit ids, and swaps them in for a caller's
 * own ids when the app config turns demo-id mode on. enableUseDemoId is the entry point: it checks
 * the config flag and its inputs, asks getAppId and getAdUnitId for the provider's values, and
 * returns a two-element array of app id and unit id, or null when the caller's pair should stay.
 * getAdUnitId dispatches on the provider type to one private lookup per provider, and each lookup
 * picks a constant by the concrete AdParam subtype and the integer hybridType. The only mutable
 * state is a static flag that stops the demo-mode toast from being posted again once it has been
 * posted.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Ad id configuration
 */
public class AdIdManager {

    // WANYU
    public static final String WANYU_APP_ID = "";
    /**
     * Values in these tables are looked up by provider, ad format and hybridType in the methods
     * below. An empty string counts as "nothing to substitute" in the no-op check of
     * enableUseDemoId. When the other half of the pair differs, the caller's own value is kept
     * for the empty half.
     */
    public static final String WANYU_SPLASH_ID = "NW04601504";
    /**
     * For Splash, hybridType 0, 1 and 2 select a provider's _SPLASH_, _SPLASH_NATIVE_ and
     * _SPLASH_NATIVE_EXPRESS_ constants where the lookup has those branches; this provider's
     * lookup stops at 1, so a Splash with hybridType 2 gives null and a failed-replacement log.
     */
    public static final String WANYU_SPLASH_NATIVE_ID = "NW04601526";
    public static final String WANYU_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String WANYU_BANNER_ID = "NW04601523";
    public static final String WANYU_BANNER_NATIVE_ID = "NW04601526";
    public static final String WANYU_INTERSTITIAL_ID = "NW04602638";
    /**
     * Returned for a VideoPatch param only when hybridType is 1; hybridType 0 or 2 yields null for
     * this provider.
     */
    public static final String WANYU_VIDEOPATCH_NATIVE_ID = "4000000004";
    public static final String WANYU_NATIVE_ID = "NW04601526";
    public static final String WANYU_REWARDVIDEO_ID = "NW04601524";
    public static final String WANYU_FULLVIDEO_ID = "";
    // HUAWEI(华为)
    public static final String HUAWEI_APP_ID = "";
    public static final String HUAWEI_SPLASH_ID = "testd7c5cewoj6";
    public static final String HUAWEI_SPLASH_NATIVE_ID = "testu7m3hc4gvm";
    public static final String HUAWEI_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String HUAWEI_BANNER_ID = "testw6vs28auh3";
    public static final String HUAWEI_BANNER_NATIVE_ID = "testu7m3hc4gvm";
    public static final String HUAWEI_INTERSTITIAL_ID = "teste9ih9j0rc3";
    public static final String HUAWEI_VIDEOPATCH_ID = "";
    public static final String HUAWEI_NATIVE_ID = "testy63txaom86";
    public static final String HUAWEI_NATIVE_ID_2 = "testu7m3hc4gvm";
    public static final String HUAWEI_REWARDVIDEO_ID = "testx9dtjwj8hp";
    public static final String HUAWEI_FULLVIDEO_ID = "testb4znbuh3n2";
    public static final String HUAWEI_VIDEOPATCH_NATIVE_ID = "testy63txaom86";
    // UNION
    public static final String UNION_APP_ID = "";
    public static final String UNION_SPLASH_ID = "D2110018";
    public static final String UNION_SPLASH_NATIVE_ID = "D2110010";
    public static final String UNION_SPLASH_NATIVE_EXPRESS_ID = "";
    /**
     * Empty, so a Banner with hybridType 0 for this provider gives an empty unit id; because this
     * provider's app id is empty too, both halves count as nothing to substitute and
     * enableUseDemoId returns null.
     */
    public static final String UNION_BANNER_ID = "";
    public static final String UNION_BANNER_NATIVE_ID = "D2110010";
    public static final String UNION_INTERSTITIAL_ID = "";
    public static final String UNION_NATIVE_ID = "D2110010";
    public static final String UNION_REWARDVIDEO_ID = "";
    public static final String UNION_FULLVIDEO_ID = "";
    // GDT(广点通)
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String GDT_SPLASH_ID = "9093517612222759";
    public static final String GDT_SPLASH_NATIVE_ID = "9091145780212745";
    /**
     * Reached only for Splash with hybridType 2; this provider's Banner branch stops at hybridType
     * 1, so a Banner with hybridType 2 yields null.
     */
    public static final String GDT_SPLASH_NATIVE_EXPRESS_ID = "5060295460765937";
    public static final String GDT_BANNER_ID = "4080052898050840";
    public static final String GDT_BANNER_NATIVE_ID = "1021241710113708";
    public static final String GDT_INTERSTITIAL_ID = "1050691202717808";
    public static final String GDT_NATIVE_ID = "9091145780212745";
    public static final String GDT_REWARDVIDEO_ID = "2090845242931421";
    public static final String GDT_FULLVIDEO_ID = "9051949928507973";
    public static final String GDT_VIDEOPATCH_NATIVE_ID = "7031143770818824";
    /**
     * VideoPatch maps hybridType 1 to the constant above and 2 to this one; hybridType 0 has no
     * branch in this provider's lookup and gives null.
     */
    public static final String GDT_VIDEOPATCH_NATIVE_EXPRESS_ID = "2071446720902845";

    // CSJ(穿山甲)
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    public static final String CSJ_SPLASH_ID = "887654027";
    public static final String CSJ_LANDSCAPE_SPLASH_ID = "887654027";
    public static final String CSJ_SPLASH_NATIVE_ID = "901121737";
    public static final String CSJ_SPLASH_NATIVE_EXPRESS_ID = "901121253";
    public static final String CSJ_BANNER_ID = "901121246";
    public static final String CSJ_BANNER_NATIVE_ID = "901121423";
    /**
     * Returned for a Banner with hybridType 2; of all the lookups, only this provider's has a
     * Banner branch for hybridType 2.
     */
    public static final String CSJ_BANNER_NATIVE_EXPRESS_ID = "901121253";
    public static final String CSJ_INTERSTITIAL_ID = "901121073";
    public static final String CSJ_VIDEOPATCH_NATIVE_ID = "901121737";
    /**
     * VideoPatch with hybridType 0 maps here and hybridType 1 to the native entry; no other
     * lookup's VideoPatch branch has a hybridType 0 case.
     */
    public static final String CSJ_VIDEOPATCH_ID = "945593053";
    public static final String CSJ_NATIVE_ID = "901121737";
    public static final String CSJ_REWARDVIDEO_ID = "901121365";
    /**
     * 穿山甲全屏广告
     */
    public static final String CSJ_FULLVIDEO_ID = "901121073";
    // KS(快手)
    public static final String KS_APP_ID = "YOUR_KS_APP_ID";
    public static final String KS_SPLASH_ID = "4000000042";
    public static final String KS_SPLASH_NATIVE_ID = "4000000004";
    /**
     * Empty, yet still returned for a Splash with hybridType 2, so it is not a failure:
     * enableUseDemoId swaps only the app id and keeps the caller's unit id, or returns null if the
     * caller's app id already equals KS_APP_ID.
     */
    public static final String KS_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String KS_VIDEOPATCH_NATIVE_ID = "4000000005";


    public static final String KS_BANNER_ID = "";
    public static final String KS_BANNER_NATIVE_ID = "4000000004";
    public static final String KS_INTERSTITIAL_ID = "4000000276";
    public static final String KS_REWARDVIDEO_ID = "90009001";
    public static final String KS_FULLVIDEO_ID = "90009002";
    public static final String KS_NATIVE_ID = "4000000021";
    // TOPON(TopOn)
    public static final String TOPON_APP_ID = "YOUR_TOPON_APP_ID";
    /**
     * Returned by getAppKey; enableUseDemoId returns only an app id and a unit id, never an app
     * key.
     */
    public static final String TOPON_APP_KEY = "YOUR_TOPON_APP_KEY";
    public static final String TOPON_SPLASH_ID = "b5bea7cc9a4497";
    public static final String TOPON_SPLASH_NATIVE_ID = "b5aa1fa2cae775";
    public static final String TOPON_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String TOPON_BANNER_ID = "b5baca45138428";
    public static final String TOPON_BANNER_NATIVE_ID = "b5aa1fa2cae775";
    public static final String TOPON_INTERSTITIAL_ID = "b5baca585a8fef";
    public static final String TOPON_NATIVE_ID = "b5aa1fa2cae775";
    public static final String TOPON_REWARDVIDEO_ID = "b5b449fb3d89d7";
    public static final String TOPON_FULLVIDEO_ID = "b5baca585a8fef";

    // SHUCHUAN(数川)
    public static final String SHUCHUAN_APP_ID = "YOUR_SHUCHUAN_APP_ID";
    /**
     * A Banner with hybridType 0 or 1 gets this same constant; every other format, and hybridType
     * 2, yields null for this provider.
     */
    public static final String SHUCHUAN_BANNER_ID = "1001496";
    public static final String SHUCHUAN_BANNER_NATIVE_ID = "1001496";

    // BAIDU(百度)
    public static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";//百度的APPID
    public static final String BAIDU_SPLASH_ID = "2058622";
    public static final String BAIDU_SPLASH_NATIVE_ID = "2058628";
    public static final String BAIDU_SPLASH_NATIVE_EXPRESS_ID = "6481012";
    public static final String BAIDU_VIDEOPATCH_NATIVE_ID = "2362913";
    public static final String BAIDU_VIDEOPATCH_NATIVE_EXPRESS_ID = "6481012";
    public static final String BAIDU_BANNER_ID = "2015351";
    public static final String BAIDU_BANNER_NATIVE_ID = "2058628";
    public static final String BAIDU_INTERSTITIAL_ID = "2403633";
    public static final String BAIDU_NATIVE_ID = "2058628";
    public static final String BAIDU_REWARDVIDEO_ID = "5925490";
    public static final String BAIDU_FULLVIDEO_ID = "7339862";

    // OPPO
    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";
    public static final String OPPO_SPLASH_ID = "23213";
    public static final String OPPO_SPLASH_NATIVE_ID = "124554";
    public static final String OPPO_SPLASH_NATIVE_EXPRESS_ID = "23214";
    public static final String OPPO_BANNER_ID = "23211";
    public static final String OPPO_BANNER_NATIVE_ID = "124554";
    public static final String OPPO_INTERSTITIAL_ID = "430222";
    public static final String OPPO_VIDEOPATCH_NATIVE_ID = "124554";
    public static final String OPPO_NATIVE_ID = "172760";
    public static final String OPPO_REWARDVIDEO_ID = "23234";
    public static final String OPPO_FULLVIDEO_ID = "";

    // own
    public static final String OWN_APP_ID = "";
    public static final String OWN_BANNER_ID ="";
    public static final String OWN_BANNER_NATIVE_ID = "";

    // VIVO
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";
    public static final String VIVO_BANNER_ID = "3766cae79fe24dde890230abdf4fc5b2";
    public static final String VIVO_BANNER_NATIVE_ID = "a45047f634d24753911ac976e4fa7ae8";
    public static final String VIVO_INTERSTITIAL_ID = "747f550e01eb4b87878264f293bfefe5";
    public static final String VIVO_NATIVE_ID = "a45047f634d24753911ac976e4fa7ae8";
    public static final String VIVO_REWARDVIDEO_ID = "fbf56eb035f1481dafcc6bd62954ab3f";
    public static final String VIVO_FULLVIDEO_ID = "0f001688d45145da9ed8fdf8f5e24eb5";
    public static final String VIVO_SPLASH_ID = "8a8f010319f44df39548642741fcf894";
    public static final String VIVO_SPLASH_NATIVE_ID = "a45047f634d24753911ac976e4fa7ae8";
    public static final String VIVO_SPLASH_NATIVE_EXPRESS_ID = "a45047f634d24753911ac976e4fa7ae8";
    public static final String VIVO_VIDEOPATCH_NATIVE_ID = "a45047f634d24753911ac976e4fa7ae8";

    // PDD
    public static final String PDD_APP_ID = "YOUR_PDD_APP_ID";
    public static final String PDD_APP_KEY = "YOUR_PDD_APP_KEY";
    public static final String PDD_SPLASH_ID = "79080900000001";
    public static final String PDD_SPLASH_NATIVE_ID = "79080900000002";
    public static final String PDD_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String PDD_BANNER_ID = "";
    public static final String PDD_BANNER_NATIVE_ID = "79080900000002";
    public static final String PDD_INTERSTITIAL_ID = "";
    public static final String PDD_VIDEOPATCH_NATIVE_ID = "79080900000002";
    public static final String PDD_NATIVE_ID = "79080900000002";
    public static final String PDD_REWARDVIDEO_ID = "";
    public static final String PDD_FULLVIDEO_ID = "";

    // JD
    public static final String JD_APP_ID = "YOUR_JD_APP_ID";
    public static final String JD_SPLASH_ID = "2525";
    public static final String JD_SPLASH_NATIVE_ID = "2525";
    public static final String JD_SPLASH_NATIVE_EXPRESS_ID = "";
    public static final String JD_BANNER_ID = "2532";
    public static final String JD_BANNER_NATIVE_ID = "2532";
    public static final String JD_INTERSTITIAL_ID = "2534";
    public static final String JD_VIDEOPATCH_NATIVE_ID = "8126";
    public static final String JD_NATIVE_ID  = "8126";
    public static final String JD_INTERSTITIAL_NATIVE_ID = "2534";
    public static final String JD_REWARDVIDEO_ID = "";
    public static final String JD_FULLVIDEO_ID = "";

    // UMENG
    public static final String UMENG_APP_Id = "YOUR_UMENG_APP_ID";
    public static final String UMENG_SPLASH_ID = "100000632";
    public static final String UMENG_SPLASH_NATIVE_ID = "100000630";
    public static final String UMENG_SPLASH_NATIVE_EXPRESS_ID = "100000630";
    public static final String UMENG_BANNER_ID = "";
    public static final String UMENG_BANNER_NATIVE_ID = "100000631";
    public static final String UMENG_INTERSTITIAL_ID = "100000633";
    public static final String UMENG_VIDEOPATCH_NATIVE_ID = "100000630";
    public static final String UMENG_NATIVE_ID = "100000630";
    public static final String UMENG_REWARDVIDEO_ID = "";
    public static final String UMENG_FULLVIDEO_ID = "";

    // Google
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String Admob_SPLASH_ID = "ca-app-pub-3940256099942544/3419835294";
    public static final String ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
    public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/8691691433";
    public static final String ADMOB_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";


    // Vungle
    public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
    public static final String VUNGLE_BANNER_ID = "BANNER-0577607";
    public static final String VUNGLE_INTERSTITIAL_ID = "INTERSTITIAL-8937628";
    public static final String VUNGLE_REWARDVIDEO_ID = "REWARDED-2372293";

    //applovin
    public static final String APPLOVIN_APP_ID = "YOUR_APPLOVIN_SDK_KEY";
    public static final String APPLOVIN_BANNER_ID = "d7882b424487b776";
    public static final String APPLOVIN_INTERSTITIAL_ID = "cef4ca3d8fca57a7";
    public static final String APPLOVIN_REWARDVIDEO_ID = "794efddfe29d1548";

    //INMOBI Test
    public static final String INMOBI_APP_ID = "inmobi_test";
    public static final String INMOBI_BANNER_ID = "1654818762506";
    public static final String INMOBI_INTERSTITIAL_ID = "1651993147203";
    public static final String INMOBI_NATIVE_ID = "1650737339391";
    public static final String INMOBI_REWARDVIDEO_ID = "1651408731729";

    //IRONSOURCE Test
    public static final String IRONSOURCE_APP_ID = "YOUR_IRONSOURCE_APP_KEY";
    public static final String IRONSOURCE_REWARDVIDEO_ID = "DefaultRewardedVideo";
    public static final String IRONSOURCE_INTERSTITIAL_ID = "DefaultInterstitial";


    /**
     * Set to true on the first replacement made while LogUtil.isDebug() holds, so later
     * replacements skip the toast; nothing in this class sets it back to false.
     */
    public static boolean mDemoIdHasToast;

    /**
     * Returns {appId, adUnitId} to use in place of the caller's pair, or null to keep it. Null
     * comes back when demo mode is off, when appId, adUnitId or adProviderType is null, when
     * either lookup yields null, or when the lookups match the originals. Example: a Splash param
     * with hybridType 0 for CSJ, with caller ids that differ from the table, gives {CSJ_APP_ID,
     * CSJ_SPLASH_ID}.
     */
    public static String[] enableUseDemoId(String appId, String adUnitId, int hybridType,
                                           AdParam.Base adParam, AdProviderType adProviderType){
        // The config flag is checked first, so with demo mode off no lookup, log or toast happens.
        if (!JalnoRenAd.getInstance().getAdConfig().isUseDemoIdForApp()){
            //不使用DemoId，直接返回null
            return null;
        }
        // adProviderType must be non-null before the lookups, because switching on a null enum
        // throws NullPointerException; the id checks also keep a null caller id from coming back
        // in the array when a demo half is empty.
        if (appId == null || adUnitId == null || adProviderType == null){
            return null;
        }
        // The caller's appId is passed as the default, so a provider missing from getAppId's
        // switch gets the caller's own id back, which the no-op check below treats as unchanged.
        String demoId = getAppId(appId, adProviderType);
        // The caller's unit id is the fallback only for providers missing from getAdUnitId's
        // switch; a listed provider whose lookup has no branch for this param type or hybridType
        // returns null. A null adParam fails every instanceof test, which gives null for each
        // listed provider except OWN, whose lookup returns empty.
        String demoUnitId = getAdUnitId(adParam, adUnitId, adProviderType, hybridType);
        // Null here means the format or hybridType has no entry, for example a VideoPatch param
        // with hybridType 0 for any provider except CSJ and OWN; the caller's pair is kept and
        // only an info log records it.
        if (demoId == null
                || demoUnitId == null){
            // The message is handed over as a lambda, so the string concatenation is left to
            // LogUtil rather than done on every failed lookup.
            LogUtil.i(() -> buildReplaceFailedLog(appId, adUnitId, demoId, demoUnitId, adProviderType, hybridType));
            return null;
        }
        // Replacement is skipped only when both halves are either empty or already equal to the
        // originals. If just one half differs, the demo values are returned, with an empty half
        // replaced by the caller's own value. OWN always lands here, because its app id and its
        // unit id are both "".
        if ((TextUtils.isEmpty(demoId) || demoId.equals(appId))
                && (TextUtils.isEmpty(demoUnitId) || demoUnitId.equals(adUnitId))){
            // 无需替换
            return null;
        }
        // Logs the demo values as looked up, so an empty half prints as empty even though the
        // returned array carries the caller's value for it.
        LogUtil.i(() -> buildEnableLog(appId, adUnitId, demoId, demoUnitId));
        // The flag is checked and set before posting, so only the first replacement made under
        // debug logging queues the toast; with debug logging off the flag stays false, so a later
        // replacement under debug can still show it.
        if (!mDemoIdHasToast && LogUtil.isDebug()){
            mDemoIdHasToast = true;
            // The toast is posted through ThreadHelper to the UI thread, since Android shows a
            // Toast only from a Looper thread, so it does not depend on the thread that called
            // enableUseDemoId; 1000 is the delay argument passed along.
            ThreadHelper.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Context is read from the JalnoRenAd singleton when the Runnable runs,
                    // not when it is created.
                    Toast.makeText(JalnoRenAd.getInstance().getContext(), "当前是DemoId模式", Toast.LENGTH_SHORT).show();
                }
            },  1000);
        }
        // Index 0 is the app id and index 1 the unit id, and an empty demo value falls back to the
        // caller's. Example: a Splash with hybridType 0 for WANYU has an empty app id in the
        // table, so the result is {caller's appId, WANYU_SPLASH_ID}.
        return new String[]{TextUtils.isEmpty(demoId) ? appId : demoId,
                TextUtils.isEmpty(demoUnitId) ? adUnitId : demoUnitId};
    }
    //////////////////////////// AppId ////////////////////////////
    public static String getAppId(AdProviderType type) {
        // Passes null as the default, so a provider missing from the switch yields null; type
        // itself must be non-null.
        return getAppId(null, type);
    }

    /**
     * Returns the table entry for every listed provider even when that entry is empty;
     * defaultAppId comes back only for AdProviderType constants the switch does not list.
     */
    public static String getAppId(String defaultAppId, AdProviderType type) {
        switch (type){
            case WANYU:
                return WANYU_APP_ID;
            case HUAWEI:
                return HUAWEI_APP_ID;
            case UNION:
                return UNION_APP_ID;
            case GDT:
                return GDT_APP_ID;
            case CSJ:
                return CSJ_APP_ID;
            case BAIDU:
                return BAIDU_APP_ID;
            case KS:
                return KS_APP_ID;
            case TOPON:
                return TOPON_APP_ID;
            case SHUCHUAN:
                return SHUCHUAN_APP_ID;
            case OPPO:
                return OPPO_APP_ID;
            case OWN:
                return OWN_APP_ID;
            case PDD:
                return PDD_APP_ID;
            case JD:
                return JD_APP_ID;
            case UMENG:
                return UMENG_APP_Id;
            case ADMOB:
                return ADMOB_APP_ID;
            case VUNGLE:
                return VUNGLE_APP_ID;
            case APPLOVIN:
                return APPLOVIN_APP_ID;
            case INMOBI:
                return INMOBI_APP_ID;
            case VIVO:
                return VIVO_APP_ID;
            case IRONSOURCE:
                return IRONSOURCE_APP_ID;
        }
        // Reached only by enum constants without a case above; no case falls through, because each
        // one returns.
        return defaultAppId;
    }

    //////////////////////////// AppId ////////////////////////////

    //////////////////////////// AppKey ////////////////////////////
    public static String getAppKey(AdProviderType type) {
        // With a null default, every provider other than the two mapped below gets null.
        return getAppKey(null, type);
    }

    public static String getAppKey(String defaultAppKey, AdProviderType type) {
        // Only two providers have an app key entry; every other type returns the default.
        switch (type){
            case TOPON:
                return TOPON_APP_KEY;
            case PDD:
                return PDD_APP_KEY;
        }
        return defaultAppKey;
    }
    //////////////////////////// AppKey ////////////////////////////

    //////////////////////////// AdUnitId ////////////////////////////
    public static String getAdUnitId(AdParam.Base adParam, String defaultAdUnitId,
                                     AdProviderType type, int hybridType) {
        // Each listed provider returns its lookup's result as is, even null; defaultAdUnitId
        // applies only to AdProviderType constants missing from this switch, so for a listed
        // provider an unmapped format means null, not the default.
        switch (type){
            case CSJ:
                return getCsjAdUnitId(adParam, hybridType);
            case GDT:
                return getGdtAdUnitId(adParam, hybridType);
            case BAIDU:
                return getBaiduAdUnitId(adParam, hybridType);
            case KS:
                return getKsAdUnitId(adParam, hybridType);
            case TOPON:
                return getToponAdUnitId(adParam, hybridType);
            case HUAWEI:
                return getHuaweiAdUnitId(adParam, hybridType);
            case WANYU:
                return getWanyuAdUnitId(adParam, hybridType);
            case UNION:
                return getUnionAdUnitId(adParam, hybridType);
            case SHUCHUAN:
                return getShuchuanAdUnitId(adParam, hybridType);
            case OWN:
                return getOwnAdUnitId(adParam, hybridType);
            case PDD:
                return getPddAdUnitId(adParam, hybridType);
            case JD:
                return getJdAdUnitId(adParam, hybridType);
            case UMENG:
                return getUmengAdUnitId(adParam, hybridType);
            case ADMOB:
                return getAdmobAdUnitId(adParam, hybridType);
            case VUNGLE:
                return getVungleAdUnitId(adParam, hybridType);
            case APPLOVIN:
                return getApplovinAdUnitId(adParam, hybridType);
            case INMOBI:
                return getInmobiAdUnitId(adParam, hybridType);
            case IRONSOURCE:
                return getIronSourceAdUnitId(adParam, hybridType);
            case VIVO:
                return getVivoAdUnitId(adParam, hybridType);
        }
        return defaultAdUnitId;
    }

    /**
     * Picks a branch by the concrete AdParam type, tested top to bottom so the first matching
     * instanceof wins, then by hybridType. For Splash and Banner, 0, 1 and 2 select the plain,
     * _NATIVE_ and _NATIVE_EXPRESS_ constants. Any type or hybridType without a branch, including
     * a null adParam, drops to the final return null.
     */
    private static String getCsjAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return CSJ_SPLASH_ID;
            } else if (hybridType == 1) {
                return CSJ_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                return CSJ_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return CSJ_BANNER_ID;
            } else if (hybridType == 1) {
                return CSJ_BANNER_NATIVE_ID;
            } else if (hybridType == 2) {
                return CSJ_BANNER_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return CSJ_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                // Interstitial with hybridType 1 returns the native entry rather than an
                // interstitial constant; most other lookups do the same.
                return CSJ_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            // FullVideo, RewardVideo and Native return one id whatever the hybridType.
            return CSJ_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return CSJ_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return CSJ_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 0) {
                return CSJ_VIDEOPATCH_ID;
            } else if (hybridType == 1) {
                return CSJ_VIDEOPATCH_NATIVE_ID;
            }
        }
        return null;
    }

    /**
     * Same shape as the lookup above, except that Banner has no hybridType 2 branch and VideoPatch
     * maps 1 and 2 but not 0.
     */
    private static String getGdtAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return GDT_SPLASH_ID;
            } else if (hybridType == 1) {
                return GDT_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                return GDT_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return GDT_BANNER_ID;
            } else if (hybridType == 1) {
                return GDT_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return GDT_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return GDT_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return GDT_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return GDT_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return GDT_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return GDT_VIDEOPATCH_NATIVE_ID;
            } else if (hybridType == 2) {
                return GDT_VIDEOPATCH_NATIVE_EXPRESS_ID;
            }
        }
        return null;
    }

    /**
     * Same shape as the lookup above, branch for branch, with this provider's constants.
     */
    private static String getBaiduAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return BAIDU_SPLASH_ID;
            } else if (hybridType == 1) {
                return BAIDU_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                return BAIDU_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return BAIDU_BANNER_ID;
            } else if (hybridType == 1) {
                return BAIDU_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return BAIDU_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return BAIDU_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return BAIDU_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return BAIDU_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return BAIDU_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return BAIDU_VIDEOPATCH_NATIVE_ID;
            } else if (hybridType == 2) {
                return BAIDU_VIDEOPATCH_NATIVE_EXPRESS_ID;
            }
        }
        return null;
    }

    /**
     * Like the two lookups above, except that VideoPatch maps only hybridType 1; a Splash with
     * hybridType 2 returns an empty string, not null, so it is not logged as a failure.
     */
    private static String getKsAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return KS_SPLASH_ID;
            } else if (hybridType == 1) {
                return KS_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                return KS_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return KS_BANNER_ID;
            } else if (hybridType == 1) {
                return KS_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return KS_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return KS_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return KS_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return KS_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return KS_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return KS_VIDEOPATCH_NATIVE_ID;
            }
        }
        return null;
    }

    /**
     * Has no VideoPatch branch, so a VideoPatch param returns null for this provider whatever the
     * hybridType.
     */
    private static String getToponAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return TOPON_SPLASH_ID;
            } else if (hybridType == 1) {
                return TOPON_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                // Empty entry: for this case enableUseDemoId swaps only the app id, or returns
                // null if the caller's app id already equals TOPON_APP_ID.
                return TOPON_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return TOPON_BANNER_ID;
            } else if (hybridType == 1) {
                return TOPON_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return TOPON_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return TOPON_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return TOPON_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return TOPON_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return TOPON_NATIVE_ID;
        }
        return null;
    }

    /**
     * Splash stops at hybridType 1, so, unlike the lookups above, a Splash with hybridType 2
     * yields null and a failed-replacement log.
     */
    private static String getHuaweiAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return HUAWEI_SPLASH_ID;
            } else if (hybridType == 1) {
                return HUAWEI_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return HUAWEI_BANNER_ID;
            } else if (hybridType == 1) {
                return HUAWEI_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return HUAWEI_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                // Interstitial with hybridType 1 and Native both return the same native constant,
                // while VideoPatch with hybridType 1 returns a separate one.
                return HUAWEI_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return HUAWEI_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return HUAWEI_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return HUAWEI_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return HUAWEI_VIDEOPATCH_NATIVE_ID;
            }
        }
        return null;
    }

    /**
     * No VideoPatch branch; Banner 0, Interstitial 0, FullVideo and RewardVideo hit empty entries,
     * and since this provider's app id is also empty, those cases make enableUseDemoId return
     * null.
     */
    private static String getUnionAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return UNION_SPLASH_ID;
            } else if (hybridType == 1) {
                return UNION_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return UNION_BANNER_ID;
            } else if (hybridType == 1) {
                return UNION_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return UNION_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return UNION_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return UNION_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return UNION_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return UNION_NATIVE_ID;
        }
        return null;
    }

    /**
     * Same layout as the previous lookup plus a VideoPatch branch for hybridType 1 only.
     */
    private static String getWanyuAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return WANYU_SPLASH_ID;
            } else if (hybridType == 1) {
                return WANYU_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return WANYU_BANNER_ID;
            } else if (hybridType == 1) {
                return WANYU_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return WANYU_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return WANYU_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            // Empty like this provider's app id, so a FullVideo request leaves both halves empty
            // and ends in the no-op return of enableUseDemoId.
            return WANYU_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return WANYU_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return WANYU_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return WANYU_VIDEOPATCH_NATIVE_ID;
            }
        }
        return null;
    }

    /**
     * Maps only Banner, and hybridType 0 and 1 share one constant; any other format, or hybridType
     * 2, returns null.
     */
    private static String getShuchuanAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0 || hybridType == 1) {
                return SHUCHUAN_BANNER_ID;
            }
        }
        return null;
    }

    /**
     * Ignores both arguments and returns empty even for a null adParam, so OWN never reaches the
     * failed-replacement log.
     */
    private static String getOwnAdUnitId(AdParam.Base adParam, int hybridType) {
            return "";
    }

    /**
     * No VideoPatch branch; Banner 0, Interstitial 0, FullVideo and RewardVideo map to empty
     * entries, so for those only the app id is swapped, or null is returned if the caller's app id
     * already equals PDD_APP_ID.
     */
    private static String getPddAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return PDD_SPLASH_ID;
            } else if (hybridType == 1) {
                return PDD_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return PDD_BANNER_ID;
            } else if (hybridType == 1) {
                return PDD_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return PDD_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return PDD_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return PDD_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return PDD_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return PDD_NATIVE_ID;
        }
        return null;
    }

    /**
     * Same layout without a VideoPatch branch; FullVideo and RewardVideo hit empty entries, so for
     * them only the app id is swapped.
     */
    private static String getJdAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return JD_SPLASH_ID;
            } else if (hybridType == 1) {
                return JD_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return JD_BANNER_ID;
            } else if (hybridType == 1) {
                return JD_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return JD_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return JD_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return JD_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return JD_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return JD_NATIVE_ID;
        }
        return null;
    }

    /**
     * Same layout again; Banner 0, FullVideo and RewardVideo hit empty entries, so those cases
     * keep the caller's unit id.
     */
    private static String getUmengAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return UMENG_SPLASH_ID;
            } else if (hybridType == 1) {
                return UMENG_SPLASH_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return UMENG_BANNER_ID;
            } else if (hybridType == 1) {
                return UMENG_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return UMENG_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return UMENG_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return UMENG_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return UMENG_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return UMENG_NATIVE_ID;
        }
        return null;
    }

    /**
     * No Splash, FullVideo or VideoPatch branch, so those formats return null; Banner maps only
     * hybridType 0, while Interstitial with hybridType 1 and Native share the native id.
     */
    private static String getAdmobAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return ADMOB_BANNER_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return ADMOB_INTERSTITIAL_ID;
            }else if (hybridType == 1) {
                return ADMOB_NATIVE_ID;
            }
        }
        else if (adParam instanceof AdParam.RewardVideo) {
            return ADMOB_REWARDVIDEO_ID;
        }
        else if (adParam instanceof AdParam.Native) {
            return ADMOB_NATIVE_ID;
        }

        return null;
    }

    /**
     * Only three formats are mapped: Banner and Interstitial for hybridType 0 only, RewardVideo
     * for any hybridType; Splash, Native, FullVideo and VideoPatch return null.
     */
    private static String getVungleAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return VUNGLE_BANNER_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return VUNGLE_INTERSTITIAL_ID;
            }
        }
        else if (adParam instanceof AdParam.RewardVideo) {
            return VUNGLE_REWARDVIDEO_ID;
        }
        return null;
    }

    /**
     * Same three branches and the same hybridType rules as the lookup above, with this provider's
     * constants.
     */
    private static String getApplovinAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return APPLOVIN_BANNER_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return APPLOVIN_INTERSTITIAL_ID;
            }
        }
        else if (adParam instanceof AdParam.RewardVideo) {
            return APPLOVIN_REWARDVIDEO_ID;
        }
        return null;
    }

    /**
     * Banner maps only hybridType 0; Interstitial with hybridType 1 and Native both return the
     * native id; Splash, FullVideo and VideoPatch return null.
     */
    private static String getInmobiAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return INMOBI_BANNER_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return INMOBI_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return INMOBI_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.RewardVideo) {
            return INMOBI_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return INMOBI_NATIVE_ID;
        }
        return null;
    }

    /**
     * Interstitial maps only hybridType 0 and RewardVideo any hybridType; every other format
     * returns null.
     */
    private static String getIronSourceAdUnitId(AdParam.Base adParam, int hybridType) {
        if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return IRONSOURCE_INTERSTITIAL_ID;
            }
        } else if (adParam instanceof AdParam.RewardVideo) {
            return IRONSOURCE_REWARDVIDEO_ID;
        }
        return null;
    }

    /**
     * Follows the shared convention. VideoPatch is mapped only for hybridType 1.
     */
    private static String getVivoAdUnitId(AdParam.Base adParam, int hybridType) {
        // Splash covers hybridType 0, 1 and 2 here, and the entries for 1 and 2 hold the same
        // string.
        if (adParam instanceof AdParam.Splash) {
            if (hybridType == 0) {
                return VIVO_SPLASH_ID;
            } else if (hybridType == 1) {
                return VIVO_SPLASH_NATIVE_ID;
            } else if (hybridType == 2) {
                return VIVO_SPLASH_NATIVE_EXPRESS_ID;
            }
        } else if (adParam instanceof AdParam.Banner) {
            if (hybridType == 0) {
                return VIVO_BANNER_ID;
            } else if (hybridType == 1) {
                return VIVO_BANNER_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.Interstitial) {
            if (hybridType == 0) {
                return VIVO_INTERSTITIAL_ID;
            } else if (hybridType == 1) {
                return VIVO_NATIVE_ID;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            return VIVO_FULLVIDEO_ID;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return VIVO_REWARDVIDEO_ID;
        } else if (adParam instanceof AdParam.Native) {
            return VIVO_NATIVE_ID;
        } else if (adParam instanceof AdParam.VideoPatch) {
            if (hybridType == 1) {
                return VIVO_VIDEOPATCH_NATIVE_ID;
            }
        }
        return null;
    }
    //////////////////////////// AdUnitId ////////////////////////////

    private static String buildEnableLog(String defaultAppId, String defaultAdUniId, String appId, String adUnitId){
        // The originals come first and the looked-up demo values second, matching the order in
        // which enableUseDemoId passes them.
        return "启用DemoId, 原appId：" + defaultAppId + "，原adUnitId：" + defaultAdUniId
                + ", 现appId:"  + appId + ", 现adUnitId:" + adUnitId;
    }

    private static String buildReplaceFailedLog(String defaultAppId, String defaultAdUniId, String appId, String adUnitId,
                            AdProviderType adProviderType, int hybridType){
        // Adds the provider and hybridType so the unmapped combination can be identified; at least
        // one of the two demo values prints as null here.
        return "替换DemoId失败, 原appId：" + defaultAppId + "，原adUnitId：" + defaultAdUniId
                + ", 现appId:"  + appId + ", 现adUnitId:" + adUnitId + ",adProviderType:" + adProviderType + ",hybridType:"+ hybridType;
    }
}
