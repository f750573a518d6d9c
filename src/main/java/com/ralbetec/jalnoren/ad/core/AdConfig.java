/*
 * Holds the settings an ad layer reads at setup: debug, logging, demo and personal-data flags, a
 * request timeout, app ids and keys for each ad provider, placement descriptions, and callback
 * objects through which the host app supplies device data and analytics recording and handles
 * clicks. Almost every member is a plain getter or setter over one field with no checks, so values
 * are stored as given and read back as stored. setSingleAppId routes one id to a field chosen by
 * provider type. getPlacementDesc turns a placement id string into a label through the description
 * map. The nested types are the callback contracts the host implements and registers through the
 * setters.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.bean.AdMediaBean;
import com.ralbetec.jalnoren.ad.core.internal.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdConfig {
    /**
     * Each PatchProxy.proxy call below passes this static hook; when the returned result reports
     * isSupported, that result is returned and the method's own code is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private IAdListener.AllAdListener allAdListener;
    private String channel;
    private int businessId;
    private boolean debug;//是否调试模式
    private boolean logcat;//日志输出在logcat
    private boolean disablePersonalData = false;//不使用任何个人数据
    private boolean inBackground = false;//是否处于后台
    private boolean enableOwnStat;//启动上报自统计，记录广告展示等行为
    private boolean adFakeLoad = false;//广告每次是否假加载
    private boolean useDemoIdForApp = false;//广告key是否使用demo的，DebugUtil.enableDemoId 为true时同样生效
    private boolean demoMode = false;//demo 模式
    private String headInDemoMode;
    /**
     * Default is 5000 ms; setRequestAdConfigTimeout stores any long, zero or negative included,
     * with no range check.
     */
    private long requestAdConfigTimeout = 5000L;//请求广告位超时时间，单位ms
    /**
     * Being a primitive it starts false, which by the field's own meaning is landscape, until
     * setScreenVertical is called.
     */
    private boolean screenVertical;//横竖屏，true为竖屏
    private WeMediaCallBack weMediaCallBack;//自媒体的广告回调
    private DeviceCallBack deviceCallBack;//设备信息回调
    private IOaidCallBack oaidCallBack;//OAID回调
    private IApiClickCallBack apiClickCallBack;//点击API回调
    /**
     * Keys are numeric placement ids; getPlacementDesc parses its string argument to int before
     * looking up here. Stays null until setPlacementDescMap is called.
     */
    private Map<Integer, String> placementDescMap;//广告位描述
    private int productId;//产品id
    private String csjAppId;
    private String gdtAppId;
    private String baiduAppId;
    private String ksAppId;
    private String toponAppId;
    private String toponAppKey;
    private String jdAppId;
    private String pddAppId;
    private String pddAppKey;
    private String umengAppId;
    private String admobAppId;
    private String vungleAppId;
    private String applovinAppId;
    private String inmobinAppId;
    private String oppoAppId;
    private String vivoAppId;
    private String ironSourceAppId;
    private IThirdAnalyticsEventRecorder thirdAnalyticsEventRecorder;//第三方数据统计回调
    private Map<Integer, String> ownStatMap;
    private IAnalyticsEventRecorder analyticsEventRecorder;//数据统计回调
    private boolean disableUmengInit;//是否禁用友盟初始化
    private boolean disableShowNativeTimeout;//是否移除原生广告的展示超时代码
    /**
     * Both lists start empty rather than null, but their setters accept any reference, null
     * included. The getters return the held list itself, so a caller that adds ids to it changes
     * this config directly.
     */
    private List<String> admobDeviceIdList = new ArrayList<>();// admob 测试设备id
    private List<String> gaidList = new ArrayList<>();// 测试设备gaid

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "toString()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only a subset of fields is printed: the later app ids from admobAppId onward, the
        // timeout, flags such as logcat and enableOwnStat, and the maps and lists are left out.
        return "AdConfig{" +
                ", allAdListener=" + allAdListener +
                ", debug=" + debug +
                ", disablePersonalData=" + disablePersonalData +
                ", channel='" + channel + '\'' +
                ", adFakeLoad=" + adFakeLoad +
                ", useDemoIdForApp=" + useDemoIdForApp +
                ", demoMode=" + demoMode +
                ", headInDemoMode='" + headInDemoMode + '\'' +
                ", productId=" + productId +
                ", csjAppId='" + csjAppId + '\'' +
                ", gdtAppId='" + gdtAppId + '\'' +
                ", baiduAppId='" + baiduAppId + '\'' +
                ", ksAppId='" + ksAppId + '\'' +
                ", toponAppId='" + toponAppId + '\'' +
                ", toponAppKey='" + toponAppKey + '\'' +
                ", jdAppId='" + jdAppId + '\'' +
                ", pddAppId='" + pddAppId + '\'' +
                ", pddAppKey='" + pddAppKey + '\'' +
                ", umengAppId='" + umengAppId + '\'' +
                ", deviceCallBack=" + deviceCallBack +
                ", oaidCallBack=" + oaidCallBack +
                ", apiClickCallBack=" + apiClickCallBack +
                '}';
    }

    public AdConfig() {

    }

    public long getRequestAdConfigTimeout() {
        return requestAdConfigTimeout;
    }

    public void setRequestAdConfigTimeout(long requestAdConfigTimeout) {
        this.requestAdConfigTimeout = requestAdConfigTimeout;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * True when either the field or the static DebugUtil.enableDemoId is set, so calling
     * setUseDemoIdForApp(false) does not turn demo ids off while that flag is true.
     */
    public boolean isUseDemoIdForApp() {
        return useDemoIdForApp || DebugUtil.enableDemoId;
    }

    public void setUseDemoIdForApp(boolean useDemoIdForApp) {
        this.useDemoIdForApp = useDemoIdForApp;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLogcat() {
        return logcat;
    }

    public void setLogcat(boolean logcat) {
        this.logcat = logcat;
    }

    public boolean isAdFakeLoad() {
        return adFakeLoad;
    }

    public void setAdFakeLoad(boolean adFakeLoad) {
        this.adFakeLoad = adFakeLoad;
    }

    public boolean isDisablePersonalData() {
        return disablePersonalData;
    }

    public void setDisablePersonalData(boolean disablePersonalData) {
        this.disablePersonalData = disablePersonalData;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public String getHeadInDemoMode() {
        return headInDemoMode;
    }

    public void setHeadInDemoMode(String headInDemoMode) {
        this.headInDemoMode = headInDemoMode;
    }

    public void setAllAdListener(IAdListener.AllAdListener allAdListener) {
        this.allAdListener = allAdListener;
    }

    public IAdListener.AllAdListener getAllAdListener() {
        return allAdListener;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isEnableOwnStat() {
        return enableOwnStat;
    }

    public void setEnableOwnStat(boolean enableOwnStat) {
        this.enableOwnStat = enableOwnStat;
    }

    public void setWeMediaCallBack(WeMediaCallBack weMediaCallBack) {
        this.weMediaCallBack = weMediaCallBack;
    }

    public void setThirdAnalyticsEventRecorder(IThirdAnalyticsEventRecorder thirdAnalyticsEventRecorder) {
        this.thirdAnalyticsEventRecorder = thirdAnalyticsEventRecorder;
    }

    public void setAnalyticsEventRecorder(IAnalyticsEventRecorder analyticsEventRecorder) {
        this.analyticsEventRecorder = analyticsEventRecorder;
    }

    public void setOwnStatMap(Map<Integer, String> ownStatMap) {
        this.ownStatMap = ownStatMap;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public void setCsjAppId(String csjAppId) {
        this.csjAppId = csjAppId;
    }

    public void setPddAppId(String pddAppId) {
        this.pddAppId = pddAppId;
    }

    public void setPddAppKey(String pddAppKey) {
        this.pddAppKey = pddAppKey;
    }

    public void setJdAppId(String jdAppId) {
        this.jdAppId = jdAppId;
    }

    public void setUmengAppId(String umengAppId) {
        this.umengAppId = umengAppId;
    }

    public void setKsAppId(String ksAppId) {
        this.ksAppId = ksAppId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public void setOppoAppId(String oppoAppId) {
        this.oppoAppId = oppoAppId;
    }

    public void setVivoAppId(String vivoAppId) {
        this.vivoAppId = vivoAppId;
    }

    public void setToponAppId(String toponAppId) {
        this.toponAppId = toponAppId;
    }

    public void setToponAppKey(String toponAppKey) {
        this.toponAppKey = toponAppKey;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }

    public void setVungleAppId(String vungleAppId) {
        this.vungleAppId = vungleAppId;
    }

    public void setApplovinAppId(String applovinAppId) {
        this.applovinAppId = applovinAppId;
    }

    public void setInmobinAppId(String inmobinAppId) {
        this.inmobinAppId = inmobinAppId;
    }

    public void setIronSourceAppId(String ironSourceAppId) {
        this.ironSourceAppId = ironSourceAppId;
    }

    public void setPlacementDescMap(Map<Integer, String> placementDescMap) {
        this.placementDescMap = placementDescMap;
    }

    public void setDeviceCallBack(DeviceCallBack deviceCallBack) {
        this.deviceCallBack = deviceCallBack;
    }

    public void setOaidCallBack(IOaidCallBack oaidCallBack) {
        this.oaidCallBack = oaidCallBack;
    }

    public void setApiClickCallBack(IApiClickCallBack apiClickCallBack) {
        this.apiClickCallBack = apiClickCallBack;
    }

    public WeMediaCallBack getWeMediaCallBack() {
        return weMediaCallBack;
    }

    public boolean isDisableUmengInit() {
        return disableUmengInit;
    }

    public void setDisableUmengInit(boolean disableUmengInit) {
        this.disableUmengInit = disableUmengInit;
    }

    public boolean isDisableShowNativeTimeout() {
        return disableShowNativeTimeout;
    }

    public void setDisableShowNativeTimeout(boolean disableShowNativeTimeout) {
        this.disableShowNativeTimeout = disableShowNativeTimeout;
    }

    public boolean isScreenVertical() {
        return screenVertical;
    }

    public void setScreenVertical(boolean screenVertical) {
        this.screenVertical = screenVertical;
    }

    public DeviceCallBack getDeviceCallBack() {
        return deviceCallBack;
    }

    public IThirdAnalyticsEventRecorder getThirdAnalyticsEventRecorder() {
        return thirdAnalyticsEventRecorder;
    }

    public Map<Integer, String> getOwnStatMap() {
        return ownStatMap;
    }

    public IAnalyticsEventRecorder getAnalyticsEventRecorder() {
        return analyticsEventRecorder;
    }

    public IOaidCallBack getOaidCallBack() {
        return oaidCallBack;
    }

    public IApiClickCallBack getApiClickCallBack() {
        return apiClickCallBack;
    }

    /**
     * Maps a placement id string to its description. A null or empty id gives the fixed
     * unknown-placement text; a numeric id found in placementDescMap gives its mapped value.
     * Anything else keeps the initial empty result: for a map {1001: "banner"}, "1001" gives
     * "banner", while "1002" (absent), "abc" (NumberFormatException) or any id while the map is
     * unset (NullPointerException) all give "".
     */
    public String getPlacementDesc(String placementId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{placementId}, this, changeQuickRedirect, false, "getPlacementDesc(String)", new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String placementDesc = "";
        try {
            if (TextUtils.isEmpty(placementId)) {
                placementDesc = "未知广告位";
            } else if (placementDescMap.containsKey(Integer.parseInt(placementId))) {
                // The id is parsed a second time here; since containsKey already matched, a key
                // stored with a null value returns null rather than the empty default.
                placementDesc = placementDescMap.get(Integer.parseInt(placementId));
            }
        } catch (Exception e) {
            // Exceptions are only printed, so bad input here never reaches the caller and the
            // empty default is returned.
            e.printStackTrace();
        }
        return placementDesc;
    }

    public String getCsjAppId() {
        return csjAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getKsAppId() {
        return ksAppId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getOppoAppId() {
        return oppoAppId;
    }

    public String getVivoAppId() {
        return vivoAppId;
    }

    public String getToponAppId() {
        return toponAppId;
    }

    public String getToponAppKey() {
        return toponAppKey;
    }

    public String getJdAppId() {
        return jdAppId;
    }

    public String getPddAppId() {
        return pddAppId;
    }

    public String getPddAppKey() {
        return pddAppKey;
    }

    public String getUmengAppId() {
        return umengAppId;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public String getVungleAppId() {
        return vungleAppId;
    }

    public String getApplovinAppId() {
        return applovinAppId;
    }

    public String getInmobinAppId() {
        return inmobinAppId;
    }

    public String getIronSourceAppId() {
        return ironSourceAppId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public List<String> getAdmobDeviceIdList() {
        return admobDeviceIdList;
    }

    public void setAdmobDeviceIdList(List<String> admobDeviceIdList) {
        this.admobDeviceIdList = admobDeviceIdList;
    }

    public List<String> getGaidList() {
        return gaidList;
    }

    public void setGaidList(List<String> gaidList) {
        this.gaidList = gaidList;
    }

    /**
     * Stores one provider's id in its matching field. appKey is kept only for TOPON and PDD and
     * ignored for every other type; HUAWEI, WANYU, UNION, OWN, WEMEDIA and SHUCHUAN have no case,
     * so for them nothing changes. For example, setSingleAppId(TOPON, "a", "k") sets toponAppId to
     * "a" and toponAppKey to "k". A null adProviderType makes the switch throw
     * NullPointerException once the proxy check has passed.
     */
    public void setSingleAppId(AdProviderType adProviderType, String appId, String appKey) {
        if (PatchProxy.proxy(new Object[]{adProviderType, appId, appKey}, this, changeQuickRedirect, false, "setSingleAppId(AdProviderType,String,String)", new Class[]{AdProviderType.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (adProviderType) {
            case CSJ:
                csjAppId = appId;
                break;
            case GDT:
                gdtAppId = appId;
                break;
            case BAIDU:
                baiduAppId = appId;
                break;
            case KS:
                ksAppId = appId;
                break;
            case TOPON:
                toponAppId = appId;
                toponAppKey = appKey;
                break;
            case JD:
                jdAppId = appId;
                break;
            case PDD:
                pddAppId = appId;
                pddAppKey = appKey;
                break;
            case UMENG:
                umengAppId = appId;
                break;
            case OPPO:
                oppoAppId = appId;
                break;
            case VIVO:
                vivoAppId = appId;
                break;
            case ADMOB:
                admobAppId = appId;
                break;
            case VUNGLE:
                vungleAppId = appId;
                break;
            case APPLOVIN:
                applovinAppId = appId;
                break;
            case INMOBI:
                // INMOBI is stored in the field spelled inmobinAppId, read back by
                // getInmobinAppId.
                inmobinAppId = appId;
                break;
            case IRONSOURCE:
                ironSourceAppId = appId;
                break;
            // Reached by the constants without a field of their own; all stored ids stay as they
            // were.
            default:
                break;
        }
    }

    public Map<Integer, String> getPlacementDescMap() {
        return placementDescMap;
    }

    /**
     * Declared abstract, so it cannot be instantiated directly, yet every method has a body, so a
     * host subclass overrides only what it needs. By default all three permission checks return
     * true and each id getter returns an empty string; getImeis returns a two-slot array of empty
     * strings rather than null or an empty array.
     */
    public abstract static class DeviceCallBack {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean canUsePhoneState() {
            return true;
        }

        public boolean canUseMacAddress() {
            return true;
        }

        public String getImei() {
            return "";
        }

        public String[] getImeis() {
            return new String[]{"", ""};
        }

        public String getAndroidId() {
            return "";
        }

        public String getMacAddress() {
            return "";
        }

        public boolean canUseOaid() {
            return true;
        }

        public String getOaid() {
            return "";
        }
    }

    /**
     * Handlers the host implements for actions on an ad item; every method takes the item's
     * position, and getAdMediaBean returns the bean for that position so the host can edit it.
     */
    public interface IApiClickCallBack {
        void showParentCheck(int position, IDialogCallBack iDialogCallBack);// 家长确认弹窗

        void showDownloadDialog(int position);// 显示下载弹窗

        void closeDownloadDialog(int position);// 关闭下载弹窗

        void toAppBusiness(int position, String url, IDeepLinkBack iDeepLinkBack);// 应用内跳转回调

        // 参数position、type微信或qq，appId，path路径
        void toApplet(int position, int type, String appId, String path);// 唤起小程序

        // clickInterface 在接口调用结束后调用，用以触发点击事件上报
        void toMarket(int position, String packageName, String deepUrl, String appName, IToMarketCallBack clickInterface);// 跳转商城

        void toWebView(int position, String title, String url, boolean isFull, boolean isLandscape);// 跳转内置浏览器

        AdMediaBean getAdMediaBean(int position);//获取信息流对象，修改信息流上字段
    }

    /**
     * A single OAID supplier stored independently of DeviceCallBack, which declares its own
     * getOaid; this class only stores and returns it.
     */
    public interface IOaidCallBack {
        String getOaid();
    }

    /**
     * Stored through setWeMediaCallBack and returned unchanged by getWeMediaCallBack; it declares
     * two string suppliers and a market jump that takes an IToMarketCallBack.
     */
    public interface WeMediaCallBack {
        String getAdAge();

        void toMarket(int position, String url, IToMarketCallBack iToMarketCallBack);

        String getAiolosSessionId();
    }

    /**
     * Passed to toAppBusiness together with the target url, giving the host pause and resume hooks
     * around that jump.
     */
    public interface IDeepLinkBack {
        void onPause();

        void onResume();
    }

    /**
     * Passed into both toMarket methods; per the note on IApiClickCallBack.toMarket, it is invoked
     * once that call ends so the click gets reported.
     */
    public interface IToMarketCallBack {
        void onClick();
    }

    /**
     * Handed to showParentCheck; the host calls one of these to report whether the confirmation
     * dialog was confirmed, cancelled or dismissed.
     */
    public interface IDialogCallBack {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }
}
