/*
 * RecommendsBean holds one recommendation entry and extends the placement fields it inherits from
 * PlacesInfoBean. getFinalData copies placement settings and per-app data (looked up by app ID)
 * into the bean. It then picks the single picture variant that the places value calls for, storing
 * its URL in downloadResourceUrl and its materialID, and clears the other variants. isErrorData
 * and getDefaultDataLocalImagePath then validate or fall back on that variant, and
 * checkIsJumpMarket walks an ordered chain of device and installed-market tests to fill
 * mMarketTag. The remaining helpers parse the bean's JSON strings with Gson on demand, and
 * getStatsKey hashes the bean's identifying numbers for reporting.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import app.context.AppContextHolder;
import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.RecommendUtils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApkUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMD5Util;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMarketUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRStringUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The instance is changed in place rather than copied: getFinalData and the process methods
 * overwrite its fields. So downloadResourceUrl and materialID only hold the selected picture's
 * values once one of those methods has run.
 */
public class RecommendsBean extends PlacesInfoBean {
    /**
     * Static, so it is shared by every instance; it is passed to every PatchProxy.proxy call
     * below. When a call reports isSupported, the method returns the proxied result and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public int recommendID;
    public int tag;
    public String downloadResourceUrl;
    /**
     * Selects the branch in isErrorResource and getFinalData; only 1, 2, 16, 10001 and 10003 have
     * their own handling there.
     */
    public int places;//展示位置id
    public int updateTime;
    /**
     * Only the value 2 makes getFinalData copy algorithmID from the placement; any other value
     * keeps the bean's own.
     */
    public int recommentType;
    /**
     * Cache filled by getRecommendsApkData the first time a matching entry is parsed from the
     * package data; once set, it is returned without parsing again.
     */
    public RecommendsApkData apkData;

    /**
     * Defaults to "1" and is the last segment of the string that getStatsKey hashes.
     */
    public String areaCode = "1";

    /**
     * Written only by checkIsJumpMarket, which resets it to false before every evaluation.
     */
    public boolean isJumpMarket;
    /**
     * Package name of the market chosen by checkIsJumpMarket; it is set to "" at the start of each
     * call and stays "" when no market qualifies.
     */
    public String mMarketTag;
    public int clickState;
    /**
     * Read from the JSON key "ident". isErrorData treats an empty value as bad data, and
     * getResourcePath uses it as a directory segment.
     */
    @SerializedName("ident")
    public String identifier;
    /**
     * Overwritten with the materialID of whichever picture the process methods select. A value of
     * -1 is what isDefaultData treats as default data, and the value is part of the stats key.
     */
    public int materialID = 0;// 素材id
    /**
     * Matched against per-slot keyword sets by the check methods, which lets a default entry with
     * materialID -1 still count as valid.
     */
    public String localImagePath; // 本地图片地址

    // 检测信息是否正确---start---//
    private boolean checkStartupResource() {
        // Returns true when the startup resource is unusable. That is the case if the picture for
        // the current orientation, or its URL, is null, or if its materialID is -1 and the local
        // image path fails the startup keyword match. Example: a vertical screen with a vertical
        // picture whose URL is set and whose materialID is 5 gives false, so the resource is
        // usable.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkStartupResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Landscape screens look only at the landscape picture and vertical screens only at the
        // vertical one, matching the picture that processStartUpData keeps.
        if (!WMRCoreImpl.getInstance().isScreenVertical()) {
            if (getLandscapePic() == null) return true;
            if (getLandscapePic().getUrl() == null) return true;
            // Any materialID other than -1 passes once the URL is non-null. A -1 entry also needs
            // its local image path to match the startup keywords.
            return getLandscapePic().getMaterialID() == -1 && !RecommendUtils.matchesStartupKeywords(getLocalImagePath());
        }
        if (getVerticalPic() == null) return true;
        if (getVerticalPic().getUrl() == null) return true;
        return getVerticalPic().getMaterialID() == -1 && !RecommendUtils.matchesStartupKeywords(getLocalImagePath());
    }

    private boolean checkWelcomeReResource() {
        // Applies the startup rule to the logo picture and the welcome keyword set, with no
        // orientation choice.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkWelcomeReResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (getLogoUrl() == null) return true;
        if (getLogoUrl().getUrl() == null) return true;
        return getLogoUrl().getMaterialID() == -1 && !RecommendUtils.matchesWelcomeKeywords(getLocalImagePath());
    }

    private boolean checkInfixResource() {
        // Only the landscape picture is tested. An empty URL string counts as an error here too,
        // and there is no materialID or keyword test.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkInfixResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (getLandscapePic() == null) return true;
        return TextUtils.isEmpty(getLandscapePic().getUrl());
    }

    private boolean checkShutdownResource() {
        // Applies the startup rule to the small landscape picture, with the shutdown keyword set.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkShutdownResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (getLandscapeMinPic() == null) return true;
        if (getLandscapeMinPic().getUrl() == null) return true;
        return (getLandscapeMinPic().getMaterialID() == -1) && !RecommendUtils.matchesShutdownKeywords(getLocalImagePath());
    }

    private boolean checkMvReResource() {
        // Like checkInfixResource but on the logo picture: a null or empty URL is an error and
        // materialID is ignored.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkMvReResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (getLogoUrl() == null) return true;
        return TextUtils.isEmpty(getLogoUrl().getUrl());
    }

    private boolean isErrorResource() {
        // Dispatches the resource check by places. Any places value outside the five cases is
        // never reported as a resource error, so isErrorData then depends only on identifier and
        // package name key.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isErrorResource()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        switch (places) {
            case 1:
                return checkStartupResource();
            case 2:
                return checkShutdownResource();
            case 16:
                return checkInfixResource();
            case 10001:
                return checkWelcomeReResource();
            case 10003:
                return checkMvReResource();
            default:
                return false;
        }
    }

    // 检测信息是否正确---end---//

    // 初始化默认数据信息---start---//
    private String processDefaultStartUpData() {
        // Returns the URL of the picture for the current orientation to use as the local image
        // path. It also copies that picture's materialID into this bean, so isDefaultData and
        // getStatsKey see the default's material. If the picture is missing it returns "" and
        // leaves materialID unchanged.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "processDefaultStartUpData()", new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (WMRCoreImpl.getInstance().isScreenVertical()) {
            if (getVerticalPic() == null) return "";
            setMaterialID(getVerticalPic().getMaterialID());
            return getVerticalPic().getUrl();
        }
        if (getLandscapePic() == null) return "";
        setMaterialID(getLandscapePic().getMaterialID());
        return getLandscapePic().getUrl();
    }

    /**
     * Same pattern as the startup default but on the small landscape picture, with no orientation
     * choice.
     */
    private String processDefaultShutdownData() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "processDefaultShutdownData()", new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (getLandscapeMinPic() == null) return "";
        setMaterialID(getLandscapeMinPic().getMaterialID());
        return getLandscapeMinPic().getUrl();
    }

    /**
     * Same pattern on the logo picture; getDefaultDataLocalImagePath uses it for places 10001.
     */
    private String processDefaultWelcomeReData() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "processDefaultWelcomeReData()", new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (getLogoUrl() == null) return "";
        setMaterialID(getLogoUrl().getMaterialID());
        return getLogoUrl().getUrl();
    }
    // 初始化默认数据信息---end---//

    // 初始化远程数据信息---start---//
    private void processStartUpData(Map<Integer, AppInfoBean> appInfoData) {
        // Takes the picture for the current orientation from appInfoData only when the bean has
        // none of its own, so a picture sent with the recommendation wins over the app-level one.
        // appInfoData must hold an entry for getAppID(), which getFinalData checks with
        // containsKey before calling.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appInfoData}, this, changeQuickRedirect, false, "processStartUpData(Map)", new Class[]{Map.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (WMRCoreImpl.getInstance().isScreenVertical()) {
            if (getVerticalPic() == null)
                setVerticalPic(appInfoData.get(getAppID()).getVerticalPic());
            //获取当前需要下载的图标
            if (getVerticalPic() != null) {
                // This URL becomes the download target that getResourcePath builds its file path
                // from.
                downloadResourceUrl = getVerticalPic().getUrl();
                setMaterialID(getVerticalPic().getMaterialID());
            }
            // Only the variant for the current orientation survives, so later readers see one
            // picture.
            setLandscapePic(null);
        } else {
            if (getLandscapePic() == null)
                setLandscapePic(appInfoData.get(getAppID()).getLandscapePic());
            if (getLandscapePic() != null) {
                downloadResourceUrl = getLandscapePic().getUrl();
                setMaterialID(getLandscapePic().getMaterialID());
            }
            setVerticalPic(null);
        }
        // The small landscape and logo variants are never used for startup, so they are dropped
        // whatever the orientation.
        setLandscapeMinPic(null);
        setLogoUrl(null);
    }

    /**
     * Selects the small landscape picture, preferring the bean's own copy over the app's, then
     * nulls the other three variants.
     */
    private void processShutdownData(Map<Integer, AppInfoBean> appInfoData) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appInfoData}, this, changeQuickRedirect, false, "processShutdownData(Map)", new Class[]{Map.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (getLandscapeMinPic() == null)
            setLandscapeMinPic(appInfoData.get(getAppID()).getLandscapeMinPic());
        if (getLandscapeMinPic() != null) {
            downloadResourceUrl = getLandscapeMinPic().getUrl();
            setMaterialID(getLandscapeMinPic().getMaterialID());
        }
        setVerticalPic(null);
        setLandscapePic(null);
        setLogoUrl(null);
    }

    /**
     * Selects the landscape picture, preferring the bean's own copy, then nulls the other three
     * variants.
     */
    private void processInfixData(Map<Integer, AppInfoBean> appInfoData) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appInfoData}, this, changeQuickRedirect, false, "processInfixData(Map)", new Class[]{Map.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (getLandscapePic() == null)
            setLandscapePic(appInfoData.get(getAppID()).getLandscapePic());
        if (getLandscapePic() != null) {
            downloadResourceUrl = getLandscapePic().getUrl();
            setMaterialID(getLandscapePic().getMaterialID());
        }
        setVerticalPic(null);
        setLandscapeMinPic(null);
        setLogoUrl(null);
    }

    /**
     * Shared by places 10001 and 10003: it keeps the logo picture, preferring the bean's own, and
     * nulls the other three variants.
     */
    private void processLogoData(Map<Integer, AppInfoBean> appInfoData) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appInfoData}, this, changeQuickRedirect, false, "processLogoData(Map)", new Class[]{Map.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (getLogoUrl() == null)
            setLogoUrl(appInfoData.get(getAppID()).getLogoUrl());
        if (getLogoUrl() != null) {
            downloadResourceUrl = getLogoUrl().getUrl();
            setMaterialID(getLogoUrl().getMaterialID());
        }
        setVerticalPic(null);
        setLandscapeMinPic(null);
        setLandscapePic(null);
    }
    // 初始化远程数据信息---end---//~

    // 初始化远程包数据信息---start---//
    public RecommendsBean getFinalData(int places, PlacesInfoBean placesInfoBean, Map<Integer, AppInfoBean> appInfoBeanMap) {
        // Merges a placement and the app map into this bean and returns this same object, not a
        // copy. It returns null only when the map is empty. If the map lacks this app ID, the
        // placement fields are still copied but no picture is chosen and downloadResourceUrl keeps
        // its prior value. Example: places 16 with the app present runs processInfixData and keeps
        // the landscape picture.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(places), placesInfoBean, appInfoBeanMap}, this, changeQuickRedirect, false, "getFinalData(int,PlacesInfoBean,Map)", new Class[]{Integer.TYPE, PlacesInfoBean.class, Map.class}, RecommendsBean.class);
        if (patchProxyResult.isSupported) {
            return (RecommendsBean) patchProxyResult.result;
        }
        // Empty or absent map: nothing is copied, not even places, and the caller gets null.
        if (WMRCollectionUtil.isEmpty(appInfoBeanMap))
            return null;
        //位置id
        setPlaces(places);
        // Placement-level fields overwrite whatever the bean carried, with no emptiness checks.
        setKey(placesInfoBean.getKey());
        setTrafficGroupID(placesInfoBean.getTrafficGroupID());
        setUi(placesInfoBean.getUi());
        // algorithmID is taken from the placement only for recommendation type 2.
        if (recommentType == 2)
            setAlgorithmID(placesInfoBean.getAlgorithmID());
        setAbGroupNo(placesInfoBean.getAbGroupNo());
        setIsContrast(placesInfoBean.getIsContrast());
        setPageCode(placesInfoBean.getPageCode());
        // A positive showTimes already on the bean is kept; the placement value fills only 0 or
        // negative values.
        if (getShowTimes() <= 0)
            setShowTimes(placesInfoBean.getShowTimes());
        // App-level fields come from the map only when it holds this bean's app ID; the process
        // methods below rely on that entry existing.
        if (appInfoBeanMap.containsKey(getAppID())) {
            setAppProductID(appInfoBeanMap.get(getAppID()).getAppProductID());
            setProductID(appInfoBeanMap.get(getAppID()).getProductID());
            // The bean's own non-empty app name takes priority over the app map's.
            if (TextUtils.isEmpty(getAppName())) {
                setAppName(appInfoBeanMap.get(getAppID()).getAppName());
            }
            setPackageData(appInfoBeanMap.get(getAppID()).getPackageData());
            setMarketSilentData(appInfoBeanMap.get(getAppID()).getMarketSilentData());
            setMarketPackageNameData(appInfoBeanMap.get(getAppID()).getMarketPackageNameData());
            // This comma-free string is what checkIsJumpMarket tests each market package against
            // to exclude markets.
            setUnPublishedMarkets(appInfoBeanMap.get(getAppID()).getUnPublishedMarkets());
            setPackageNameKey(appInfoBeanMap.get(getAppID()).getPackageNameKey());
            // Places values without a case here still receive the app data above but get no
            // picture selection.
            switch (places) {
                case 1:
                    processStartUpData(appInfoBeanMap);
                    //是否关闭全插屏展示时跳转市场
                    setCloseFullScreenJump(placesInfoBean.isCloseFullScreenJump());
                    break;
                case 2:
                    processShutdownData(appInfoBeanMap);
                    break;
                case 16:
                    processInfixData(appInfoBeanMap);
                    break;
                case 10001:
                    processLogoData(appInfoBeanMap);
                    // Unlike places 10003, places 10001 also takes the single flag from the
                    // placement.
                    setSingle(placesInfoBean.isSingle());
                    break;
                case 10003:
                    processLogoData(appInfoBeanMap);
                    break;
            }
        }
        return this;
    }

    //检查是否需要跳转到应用市场
    public boolean checkIsJumpMarket() {
        // Chooses the market to open. It resets mMarketTag and isJumpMarket first so an earlier
        // result never leaks, then tries device-specific markets in a fixed order and finally
        // general markets. A device-specific market is taken only when the device matches, its
        // market package is installed, and that package is not in the unpublished markets list.
        // The first match wins; the result is true exactly when a tag was stored.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "checkIsJumpMarket()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        mMarketTag = "";
        isJumpMarket = false;
        // In download-app mode no market is chosen: the method returns false with the tag already
        // "" and isJumpMarket false.
        if (WMRCoreImpl.getInstance().isDownloadAppMode()) return false;
        String markets = getUnPublishedMarkets();
        boolean isHonor = WMRMarketUtil.isCorrespondingDevice("Honor");
        boolean isHuawei = WMRMarketUtil.isCorrespondingDevice("Huawei");
        // All three conditions must hold. If the device matches but this market is listed as
        // unpublished, control falls through to the next device test instead of stopping.
        boolean isHuaweiContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.huawei.appmarket") &&
                RecommendUtils.isNotContained("com.huawei.appmarket", markets);
        if ((isHonor || isHuawei) && isHuaweiContain) {
            mMarketTag = "com.huawei.appmarket";//华为
        } else {
            String oppoMarkets = getUnPublishedMarkets();
            boolean isOppo = WMRMarketUtil.isCorrespondingDevice("OPPO");
            boolean isOnePlus = WMRMarketUtil.isCorrespondingDevice("OnePlus");
            // Either of two installed package names satisfies this test, while the
            // unpublished-markets check and the stored tag both use the first name.
            boolean isOppoContain = (WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.oppo.market") || WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.heytap.market")) &&
                    RecommendUtils.isNotContained("com.oppo.market", oppoMarkets);
            if ((isOppo || isOnePlus) && isOppoContain) {
                mMarketTag = "com.oppo.market";//OPPO
            } else {
                String vivoMarkets = getUnPublishedMarkets();
                boolean isVivo = WMRMarketUtil.isCorrespondingDevice("VIVO");
                boolean isVivoContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.bbk.appstore") &&
                        RecommendUtils.isNotContained("com.bbk.appstore", vivoMarkets);
                if (isVivo && isVivoContain) {
                    mMarketTag = "com.bbk.appstore";//VIVO
                } else {
                    String xiaomiMarkets = getUnPublishedMarkets();
                    boolean isRedmi = WMRMarketUtil.isCorrespondingDevice("Redmi");
                    boolean isXiaomi = WMRMarketUtil.isCorrespondingDevice("Xiaomi");
                    boolean isXiaomiContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.xiaomi.market") &&
                            RecommendUtils.isNotContained("com.xiaomi.market", xiaomiMarkets);
                    if ((isRedmi || isXiaomi) && isXiaomiContain) {
                        mMarketTag = "com.xiaomi.market";//小米
                    } else {
                        String eebbkMarkets = getUnPublishedMarkets();
                        boolean isEEBBK = WMRMarketUtil.isCorrespondingDevice("EEBBK");
                        boolean isEEBBKContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.eebbk.bbkmiddlemarket") &&
                                RecommendUtils.isNotContained("com.eebbk.bbkmiddlemarket", eebbkMarkets);
                        if (isEEBBK && isEEBBKContain) {
                            mMarketTag = "com.eebbk.bbkmiddlemarket";
                        } else {
                            boolean isRaedBoy;
                            String raedBoyMarkets = getUnPublishedMarkets();
                            // For this device family a match also counts when Build.MODEL contains
                            // the brand text, ignoring case. Any exception during the test is
                            // treated as no match, so the chain continues.
                            try {
                                isRaedBoy = WMRMarketUtil.isCorrespondingDevice("READBOY") ||
                                        Build.MODEL.toLowerCase().contains("READBOY".toLowerCase());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isRaedBoy = false;
                            }
                            boolean isRaedBoyContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "cn.dream.android.appstore") &&
                                    RecommendUtils.isNotContained("cn.dream.android.appstore", raedBoyMarkets);
                            if (isRaedBoy && isRaedBoyContain) {
                                mMarketTag = "cn.dream.android.appstore";//读书郎商店
                            } else {
                                String samsungMarkets = getUnPublishedMarkets();
                                boolean isSamsung = WMRMarketUtil.isCorrespondingDevice("Samsung");
                                boolean isSamsungContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.sec.android.app.samsungapps") &&
                                        RecommendUtils.isNotContained("com.sec.android.app.samsungapps", samsungMarkets);
                                if (isSamsung && isSamsungContain) {
                                    mMarketTag = "com.sec.android.app.samsungapps";//三星商店
                                } else {
                                    String meizuMarkets = getUnPublishedMarkets();
                                    boolean isMeizu = WMRMarketUtil.isCorrespondingDevice("Meizu");
                                    boolean isMeizuContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.meizu.mstore") &&
                                            RecommendUtils.isNotContained("com.meizu.mstore", meizuMarkets);
                                    if (isMeizu && isMeizuContain) {
                                        mMarketTag = "com.meizu.mstore";//魅族手机商店
                                    } else {
                                        String youxuepaiMarkets = getUnPublishedMarkets();
                                        boolean isYouxuepai;
                                        // Same model-name fallback and exception handling as the
                                        // earlier family, applied to this one.
                                        try {
                                            isYouxuepai = WMRMarketUtil.isCorrespondingDevice("YOUXUEPAI") ||
                                                    Build.MODEL.toLowerCase().contains("YOUXUEPAI".toLowerCase());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isYouxuepai = false;
                                        }
                                        boolean isYouxuepaiContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.noahedu.appdetail.curtainapp") &&
                                                RecommendUtils.isNotContained("com.noahedu.appdetail.curtainapp", youxuepaiMarkets);
                                        if (isYouxuepai && isYouxuepaiContain) {
                                            mMarketTag = "com.noahedu.appdetail.curtainapp";//优学派定制机
                                        } else {
                                            // Reached only when no device-specific market
                                            // qualified. Here the device brand is not checked, and
                                            // each general market needs only to be installed and
                                            // absent from the unpublished list.
                                            String othersMarkets = getUnPublishedMarkets();
                                            boolean isTencentContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.tencent.android.qqdownloader") &&
                                                    RecommendUtils.isNotContained("com.tencent.android.qqdownloader", othersMarkets);
                                            boolean isQihooContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.qihoo.appstore") &&
                                                    RecommendUtils.isNotContained("com.qihoo.appstore", othersMarkets);
                                            boolean isBaiduContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.baidu.appsearch") &&
                                                    RecommendUtils.isNotContained("com.baidu.appsearch", othersMarkets);
                                            boolean isAnzhixiaContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.pp.assistant") &&
                                                    RecommendUtils.isNotContained("com.pp.assistant", othersMarkets);
                                            boolean isWdjContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.wandoujia.phoenix2") &&
                                                    RecommendUtils.isNotContained("com.wandoujia.phoenix2", othersMarkets);
                                            boolean isLenovoContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.lenovo.leos.appstore") &&
                                                    RecommendUtils.isNotContained("com.lenovo.leos.appstore", othersMarkets);
                                            boolean isSougouContain = WMRApkUtil.isInstalled(AppContextHolder.getContext(), "com.sogou.androidtool") &&
                                                    RecommendUtils.isNotContained("com.sogou.androidtool", othersMarkets);
                                            // Priority follows this if-chain order. If none
                                            // qualifies, mMarketTag stays "" and the method
                                            // returns false.
                                            if (isTencentContain) {
                                                mMarketTag = "com.tencent.android.qqdownloader";//腾讯应用宝
                                            } else if (isQihooContain) {
                                                mMarketTag = "com.qihoo.appstore";//360应用商店
                                            } else if (isBaiduContain) {
                                                mMarketTag = "com.baidu.appsearch";//百度手机助手
                                            } else if (isAnzhixiaContain) {
                                                mMarketTag = "com.pp.assistant";
                                            } else if (isWdjContain) {
                                                mMarketTag = "com.wandoujia.phoenix2";//豌豆荚
                                            } else if (isLenovoContain) {
                                                mMarketTag = "com.lenovo.leos.appstore";//联想乐商店
                                            } else if (isSougouContain) {
                                                mMarketTag = "com.sogou.androidtool";//搜狗手机助手
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Derived from the tag rather than tracked separately, so the two fields always agree
        // after this method returns.
        isJumpMarket = !TextUtils.isEmpty(mMarketTag);
        return isJumpMarket;
    }

    // 检测是否为跳转市场---end---//

    // 资源路径是否存在---start---//
    public String getResourcePath(String path) {
        // Builds path + identifier + "/" + file name of the download URL with no separator after
        // path, so path is expected to end with one. Example: "/cache/" and identifier "abc" give
        // "/cache/abc/" followed by the file name. An empty identifier gives "/cache//" because
        // getIdentifier maps null to "".
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, "getResourcePath(String)", new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return path + getIdentifier() + "/" + WMRStringUtil.getFileName(getDownloadResourceUrl());
    }

    public boolean isErrorData() {
        // Checks in order: an empty identifier, then an empty package name key, then the
        // per-places resource check. The first failure returns true without running the later
        // checks.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isErrorData()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(identifier))
            return true;
        if (TextUtils.isEmpty(getPackageNameKey()))
            return true;
        return isErrorResource();
    }

    public boolean isDefaultData() {
        // The field starts at 0, so a bean that no process method has touched is not default data
        // until a picture with materialID -1 is selected.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isDefaultData()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        return getMaterialID() == -1;
    }

    public String getDefaultDataLocalImagePath(int places) {
        // Fallback path lookup for default data that also sets materialID through the
        // process-default methods. Only places 1, 2 and 10001 are handled; any other value returns
        // "" and leaves the bean unchanged. Places 1 and 10001 take their flags from MarketConfig
        // rather than from a placement.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(places)}, this, changeQuickRedirect, false, "getDefaultDataLocalImagePath(int)", new Class[]{Integer.TYPE}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String localImagePath = "";
        switch (places) {
            case 1:
                localImagePath = processDefaultStartUpData();
                setCloseFullScreenJump(MarketConfig.getInstance().closeFullScreenJump);
                break;
            case 2:
                localImagePath = processDefaultShutdownData();
                break;
            case 10001:
                localImagePath = processDefaultWelcomeReData();
                setSingle(MarketConfig.getInstance().single);
                break;
        }
        return localImagePath;
    }
    // 资源路径是否存在---end---//~

    // 统计上报---start---//
    public String getStatsKey() {
        // Joins appID, tag, recommendID, algorithmID, materialID and areaCode with underscores and
        // returns the MD5 of that string. Example: 7, 3, 12, 0, -1 and "1" give "7_3_12_0_-1_1"
        // before hashing. Because materialID is included, the key changes once a picture is
        // selected.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getStatsKey()", new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String key = getAppID() + "_" + getTag() + "_" + getRecommendID() + "_" + getAlgorithmID() + "_" + getMaterialID() + "_" + getAreaCode();
        WMRLog.i("WMR_数据上报", "key:" + key);
        String keyMd5 = WMRMD5Util.MD5Encode(key);
        WMRLog.i("WMR_数据上报", "md5Key:" + keyMd5);
        return keyMd5;
    }
    // 统计上报---end---//

    // 信息获取---start---//
    public RecommendsApkData getRecommendsApkData() {
        // Returns the cached entry if present. Otherwise it parses the package data as a JSON list
        // and takes the first entry whose OSType is 2. With empty data, an empty list or no such
        // entry it returns null without caching, so the next call parses again. Malformed JSON
        // makes Gson throw, and nothing here catches it.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getRecommendsApkData()", new Class[0], RecommendsApkData.class);
        if (patchProxyResult.isSupported) {
            return (RecommendsApkData) patchProxyResult.result;
        }
        if (apkData != null) return apkData;
        if (!TextUtils.isEmpty(getPackageData())) {
            Type type = new TypeToken<List<RecommendsApkData>>() {
            }.getType();
            List<RecommendsApkData> list = new Gson().fromJson(getPackageData(), type);
            if (!WMRCollectionUtil.isEmpty(list)) {
                // 取 OSType 为 2 的安装包信息并缓存
                for (RecommendsApkData data : list) {
                    if (data.getOSType() == 2) {
                        this.apkData = data;
                        // Once cached, the raw JSON is dropped, so apkData becomes the only source
                        // of this information.
                        setPackageData(null);
                        return this.apkData;
                    }
                }
            }
        }
        return null;
    }

    public boolean isCurApp() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isCurApp()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // True when this recommendation's app ID equals the source app ID held by MarketConfig.
        return getAppID() == MarketConfig.getInstance().getSourceAppId();
    }

    public boolean isPushApp() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isPushApp()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Tag value 3 is the only one isPushApp accepts.
        return getTag() == 3;
    }

    public boolean isInstalled() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isInstalled()", new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Membership is tested against the package set returned by MarketAppRegistry, not by
        // querying the package manager. An empty package name key is never reported as installed.
        String packageNameKey = getPackageNameKey();
        if (TextUtils.isEmpty(packageNameKey)) return false;
        return MarketAppRegistry.getInstance().getJalnoRenApps().contains(packageNameKey);
    }

    public String getJumpMarketPackageName(String marketCode) {
        // Returns the package name listed for marketCode in the market package JSON. It falls back
        // to the package name key when marketCode is empty, the data is empty, the list is empty
        // or no entry matches. The list is parsed again on every call, and the first matching
        // entry wins.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{marketCode}, this, changeQuickRedirect, false, "getJumpMarketPackageName(String)", new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(getMarketPackageNameData()))
            return getPackageNameKey();
        Type type = new TypeToken<List<RecommendsMarketData>>() {
        }.getType();
        List<RecommendsMarketData> list = new Gson().fromJson(getMarketPackageNameData(), type);
        if (WMRCollectionUtil.isEmpty(list)) return getPackageNameKey();
        for (RecommendsMarketData data : list) {
            // The comparison is called on marketCode, which is known to be non-empty, so an entry
            // with a null code simply fails to match.
            if (marketCode.equals(data.getMarketCode()))
                return data.getPkName();
        }
        return getPackageNameKey();
    }

    public boolean isSupportSilentDownload(String marketCode) {
        // True only if some entry in the parsed silent-download list has exactly this market code.
        // An empty code or empty data returns false before any parsing, and nothing is cached
        // between calls.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{marketCode}, this, changeQuickRedirect, false, "isSupportSilentDownload(String)", new Class[]{String.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(getMarketSilentData())) return false;
        Type type = new TypeToken<List<RecommendsMarketSilentData>>() {
        }.getType();
        List<RecommendsMarketSilentData> list = new Gson().fromJson(getMarketSilentData(), type);
        if (WMRCollectionUtil.isEmpty(list)) return false;
        for (RecommendsMarketSilentData data : list) {
            if (data.getMarketCode().equals(marketCode))
                return true;
        }
        return false;
    }
    // 信息获取---end---//~

    public void setRecommendID(int recommendID) {
        this.recommendID = recommendID;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getDownloadResourceUrl() {
        // Never returns null, so getResourcePath and the file name lookup always receive a string.
        return downloadResourceUrl == null ? "" : downloadResourceUrl;
    }

    public void setDownloadResourceUrl(String downloadUrl) {
        // Bypasses the process methods; materialID is not updated along with the URL.
        downloadResourceUrl = downloadUrl;
    }

    public void setPlaces(int places) {
        this.places = places;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setRecommentType(int recommentType) {
        this.recommentType = recommentType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        // Changing this changes the stats key returned by getStatsKey.
        this.areaCode = areaCode;
    }

    public boolean isJumpMarket() {
        return isJumpMarket;
    }

    public String getMarketTag() {
        // Returns "" until checkIsJumpMarket has chosen a market, and also when it chose none.
        return mMarketTag == null ? "" : mMarketTag;
    }

    public int getClickState() {
        return clickState;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public String getIdentifier() {
        // Maps null to "" for path building, while isErrorData tests the raw field, which gives
        // the same result for null or empty.
        return identifier == null ? "" : identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getMaterialID() {
        return materialID;
    }

    public void setMaterialID(int materialID) {
        // Also called by every process method when a picture is selected, which can replace a
        // value set here.
        this.materialID = materialID;
    }

    public String getLocalImagePath() {
        // Maps null to "", so the keyword matches in the check methods always receive a string.
        return localImagePath == null ? "" : localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }


    public int getRecommendID() {
        return recommendID;
    }

    public int getPlaces() {
        return places;
    }

    public int getTag() {
        return tag;
    }


    public int getUpdateTime() {
        return updateTime;
    }

    public int getRecommentType() {
        return recommentType;
    }
}
