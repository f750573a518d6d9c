/*
 * Holds the tracking record for one ad: identifiers mapped to JSON keys through Gson's
 * SerializedName, plus private fields for caps, show counters, intervals, load state, bidding
 * outcome and a failure reason. The class has no logic; every member past the constants is a plain
 * field read and written through a matching getter and setter. The REASON_ constants are distinct
 * int codes; setReason and setLossReason accept any int and do not check it against them. Gson
 * skips static fields by default, so the constants and the redirect slot are never written to or
 * read from JSON.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.ralbetec.jalnoren.ad.core.AdError;

public class AdTrackInfo {
    /**
     * 缓存
     */
    public static final int REASON_CACHE = 17;
    /**
     * 每天控量
     */
    public static final int REASON_CAPS_BYDAY = 2;
    /**
     * 每小时控量
     */
    public static final int REASON_CAPS_BYHOUR = 3;
    /**
     * 广告源为空
     */
    public static final int REASON_EMPY_SOURCE = 15;
    /**
     * 请求失败
     */
    public static final int REASON_FAIL = 0;
    /**
     * 在显示间隔之内
     */
    public static final int REASON_IN_SHOWINTERVAL = 4;
    /**
     * 不支持广告
     */
    public static final int REASON_NOT_SUPPORT = 5;
    /**
     * 没有可展示的广告数据
     */
    public static final int REASON_NO_VAIL_ADSOURCE = 16;
    /**
     * 自家广告数据受限
     */
    public static final int REASON_OWN_DATA_LIMIT = 6;
    /**
     * 每小时控量请求失败
     */
    public static final int REASON_PLACEMENT_REQUEST_FAIL_CAPS_BYHOUR = 19;
    /**
     * These placement codes have no doc comment; their values 11 to 14 differ from every other
     * REASON_ code, so a stored int maps back to a single constant.
     */
    public static final int REASON_PLACEMENT_CAPS_BYDAY = 11;
    public static final int REASON_PLACEMENT_CAPS_BYHOUR = 12;
    public static final int REASON_PLACEMENT_IN_SHOWINTERVAL = 13;
    public static final int REASON_PLACEMENT_LOADING = 14;
    /**
     * Codes 7 and 8 sit between the cap codes 2 to 6 and the placement codes 11 to 14; 9 and 10
     * are not taken by any constant here.
     */
    public static final int REASON_REQUEST_FAIL_CAPS_BYHOUR = 7;
    public static final int REASON_SHOW_FAIL_CAPS_BYHOUR = 8;
    /**
     * placement 为空
     */
    public static final int REASON_PLACEMENT_EMPTY = 18;
    /**
     * 广告位id unitid 为空
     */
    public static final int REASON_UNITID_NULL = 1;
    /**
     * 广告唯一id
     */
    @SerializedName("AdID")
    public int adID;
    /**
     * 广告主媒体id
     */
    @SerializedName("AdAppID")
    public String adAppID;
    /**
     * 广告主权限校验key
     */
    @SerializedName("AdAppKey")
    public String adAppKey;
    /**
     * 广告主id
     */
    @SerializedName("AdVertiserID")
    public int adVertiserID;
    /**
     * 创意ID
     */
    @SerializedName("MaterialID")
    public int materialID;
    /**
     * 场景id
     */
    @SerializedName("SceneID")
    public int sceneID;
    /**
     * 广告源id
     */
    @SerializedName("SourceID")
    public int sourceID;
    /**
     * 媒体交易组id
     */
    @SerializedName("TrafficGroupID")
    public int trafficGroupID;
    /**
     * 模板id
     */
    @SerializedName("TemplateID")
    public int templateID;

    /**
     * Gson maps the JSON key "TrafficPlatFormID" to this field; the other public ids above follow
     * the same pattern with their own keys.
     */
    @SerializedName("TrafficPlatFormID")
    public int trafficPlatFormID;
    /**
     * Static, so Gson excludes it by default and it never appears in serialized output.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The private fields from here on have no SerializedName, so Gson serializes them,
     * non-transient as they are, under their own Java names, for example "mAdUnitId".
     */
    private AdError mAdError;
    private String mAdProviderType;
    private String mAdUnitId;
    private String mAdVersion;
    private String mPlacementId;
    /**
     * 每小时展示的次数
     */
    private int mHourShowTime;
    /**
     * 最小显示间隔
     */
    private int mAdUnitShowInterval;
    /**
     * 每小时限量显示
     */
    private int mHourShowLimit;
    /**
     * 当前广告在自家广告中的广告层级
     */
    private int mCurrentHierarchy;
    /**
     * Stored and returned as given; no range is enforced.
     */
    private int mHybridType;
    /**
     * 每天限量显示
     */
    private int mDayShowLimit;
    /**
     * 每天展示的次数
     */
    private int mDayShowTime;
    /**
     * 自家层级总数
     */
    private int mHierarchyLimit;
    /**
     * Kept as a raw int; nothing in this class maps it to named values.
     */
    private int mFormat;
    /**
     * Public and also exposed through getLoadStatus and setLoadStatus, so direct writes and setter
     * calls change the same value; it starts at 0.
     */
    public int mLoadStatus = 0;
    /**
     * mReason and mLossReason are separate slots, so a record can carry a failure code and a loss
     * code at once without one overwriting the other.
     */
    private int mReason;
    private int mLossReason;
    /**
     * A long with no unit conversion; getFillTime returns exactly what setFillTime stored, and it
     * is 0 until set.
     */
    private long mFillTime;
    private String mAdUnitString;
    private String mRequestId;
    /**
     * Every boolean below defaults to false, so a fresh record reads as not loaded, not won, not
     * from HB, not refreshed and not preloaded.
     */
    private boolean mIsLoad;
    private boolean mWin;
    private boolean mFromHB;
    private boolean mRefresh;
    /**
     * A float, so a price such as 1.005 is held to single precision only.
     */
    private float mPrice;
    private boolean mPreLoad;
    /**
     * 每小时显示次数
     */
    protected int mPlacementHourShowTime;
    /**
     * 每天广告位展示的次数
     */
    protected int mPlacementDayShowTime;
    /**
     * Unlike the protected placement counters around it, this interval is private and reachable
     * only through its accessors.
     */
    private int mPlacementShowInterval;
    /**
     * 广告位每小时请求失败次数
     */
    protected int mPlacementHourRequestFailTime;
    /**
     * 广告源每小时展示失败次数
     */
    protected int mSourceHourShowFailTime;
    /**
     * 广告源每小时请求失败次数
     */
    protected int mSourceHourRequestFailTime;
    /**
     * Lacks the m prefix, so Gson writes it under the key "trackingType".
     */
    private int trackingType;

    /**
     * With an explicit no-argument constructor Gson builds instances through it, so field
     * initializers such as mLoadStatus = 0 run before the JSON values are applied.
     */
    public AdTrackInfo() {
    }

    public AdError getAdError() {
        return this.mAdError;
    }

    public String getAdProviderType() {
        return this.mAdProviderType;
    }

    public String getAdUnitId() {
        return this.mAdUnitId;
    }

    public int getAdUnitShowInterval() {
        return this.mAdUnitShowInterval;
    }

    public String getAdUnitString() {
        return this.mAdUnitString;
    }

    public String getAdVersion() {
        return this.mAdVersion;
    }

    public int getCurrentHierarchy() {
        return this.mCurrentHierarchy;
    }

    public int getDayShowLimit() {
        return this.mDayShowLimit;
    }

    public int getDayShowTime() {
        return this.mDayShowTime;
    }

    public long getFillTime() {
        return this.mFillTime;
    }

    public int getFormat() {
        return this.mFormat;
    }

    public int getHierarchyLimit() {
        return this.mHierarchyLimit;
    }

    public int getHourShowLimit() {
        return this.mHourShowLimit;
    }

    public int getHourShowTime() {
        return this.mHourShowTime;
    }

    public int getHybridType() {
        return this.mHybridType;
    }

    public int getLoadStatus() {
        return this.mLoadStatus;
    }

    public int getLossReason() {
        return this.mLossReason;
    }

    public int getPlacementDayShowTime() {
        return this.mPlacementDayShowTime;
    }

    public int getPlacementHourRequestFailTime() {
        return this.mPlacementHourRequestFailTime;
    }

    public int getPlacementHourShowTime() {
        return this.mPlacementHourShowTime;
    }

    public String getPlacementId() {
        return this.mPlacementId;
    }

    public int getPlacementShowInterval() {
        return this.mPlacementShowInterval;
    }

    public float getPrice() {
        return this.mPrice;
    }

    public int getReason() {
        return this.mReason;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public int getSourceHourRequestFailTime() {
        return this.mSourceHourRequestFailTime;
    }

    public int getSourceHourShowFailTime() {
        return this.mSourceHourShowFailTime;
    }

    public int getTrackingType() {
        return this.trackingType;
    }

    public boolean isFromHB() {
        return this.mFromHB;
    }

    public boolean isLoad() {
        return this.mIsLoad;
    }

    public boolean isPreLoad() {
        return this.mPreLoad;
    }

    public boolean isRefresh() {
        return this.mRefresh;
    }

    public boolean isWin() {
        return this.mWin;
    }

    public void setAdError(AdError adError) {
        this.mAdError = adError;
    }

    public void setAdProviderType(String adProviderType) {
        this.mAdProviderType = adProviderType;
    }

    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    public void setAdUnitShowInterval(int adUnitShowInterval) {
        this.mAdUnitShowInterval = adUnitShowInterval;
    }

    public void setAdUnitString(String adUnitString) {
        this.mAdUnitString = adUnitString;
    }

    public void setAdVersion(String adVersion) {
        this.mAdVersion = adVersion;
    }

    public void setCurrentHierarchy(int currentHierarchy) {
        this.mCurrentHierarchy = currentHierarchy;
    }

    public void setDayShowLimit(int dayShowLimit) {
        this.mDayShowLimit = dayShowLimit;
    }

    public void setDayShowTime(int dayShowTime) {
        this.mDayShowTime = dayShowTime;
    }

    public void setFillTime(long fillTime) {
        this.mFillTime = fillTime;
    }

    public void setFormat(int format) {
        this.mFormat = format;
    }

    public void setFromHB(boolean fromHB) {
        this.mFromHB = fromHB;
    }

    public void setHierarchyLimit(int hierarchyLimit) {
        this.mHierarchyLimit = hierarchyLimit;
    }

    public void setHourShowLimit(int hourShowLimit) {
        this.mHourShowLimit = hourShowLimit;
    }

    public void setHourShowTime(int hourShowTime) {
        this.mHourShowTime = hourShowTime;
    }

    public void setHybridType(int hybridType) {
        this.mHybridType = hybridType;
    }

    /**
     * Writes mIsLoad; the matching reader is isLoad, not a get-style accessor.
     */
    public void setLoad(boolean isLoad) {
        this.mIsLoad = isLoad;
    }

    public void setLoadStatus(int loadStatus) {
        this.mLoadStatus = loadStatus;
    }

    public void setLossReason(int lossReason) {
        this.mLossReason = lossReason;
    }

    public void setPlacementDayShowTime(int placementDayShowTime) {
        this.mPlacementDayShowTime = placementDayShowTime;
    }

    public void setPlacementHourRequestFailTime(int placementHourRequestFailTime) {
        this.mPlacementHourRequestFailTime = placementHourRequestFailTime;
    }

    public void setPlacementHourShowTime(int placementHourShowTime) {
        this.mPlacementHourShowTime = placementHourShowTime;
    }

    public void setPlacementId(String placementId) {
        this.mPlacementId = placementId;
    }

    public void setPlacementShowInterval(int placementShowInterval) {
        this.mPlacementShowInterval = placementShowInterval;
    }

    public void setPreLoad(boolean preLoad) {
        this.mPreLoad = preLoad;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public void setReason(int reason) {
        this.mReason = reason;
    }

    public void setRefresh(boolean refresh) {
        this.mRefresh = refresh;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setSourceHourRequestFailTime(int sourceHourRequestFailTime) {
        this.mSourceHourRequestFailTime = sourceHourRequestFailTime;
    }

    public void setSourceHourShowFailTime(int sourceHourShowFailTime) {
        this.mSourceHourShowFailTime = sourceHourShowFailTime;
    }

    /**
     * The only setter whose parameter name differs from its field stem; it still just stores the
     * value.
     */
    public void setTrackingType(int type) {
        this.trackingType = type;
    }

    public void setWin(boolean win) {
        this.mWin = win;
    }
}
