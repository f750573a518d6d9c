/*
 * Holds the settings a caller fills in before an ad load, with one nested class per ad format,
 * each extending Base for the common fields such as provider, ids, size, count and timeouts. Base
 * also keeps a parent-to-children link list. The conversion helpers copy a Base into a Native or
 * NativeExpress and then register the copy as a child. The six setters for reference-type settings
 * (view map, skip view, default native view, width and height maps, element limit) then push each
 * new value down that list recursively. Equality, hashCode and getUniqueKey identify a parameter
 * by its provider, hybrid type and ids.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.bean.AdFormat;
import com.ralbetec.jalnoren.ad.core.internal.util.BeanPropertiesUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Only a namespace: the behaviour lives in the nested static classes and the three static
 * conversion and linking helpers below.
 */
public class AdParam {
    /**
     * Banner settings: Base plus a refresh flag, a refresh interval and deprecated container and
     * show flags. clone goes through Base's shallow copy, so a cloned banner shares the container
     * view reference and all Base maps and the link list with its source.
     */
    public static class Banner extends Base implements Cloneable{

        @Deprecated
        private ViewGroup container;

        private boolean isRefresh;

        @Deprecated
        private int refreshInterval;

        @Deprecated
        private boolean showAfterLoaded;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Deprecated
        public ViewGroup getContainer() {
            return container;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public boolean isRefresh() {
            return isRefresh;
        }

        @Deprecated
        public boolean isShowAfterLoaded() {
            return showAfterLoaded;
        }

        @Deprecated
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public void setRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        @Deprecated
        public void setShowAfterLoaded(boolean showAfterLoaded) {
            this.showAfterLoaded = showAfterLoaded;
        }

        @Override
        public String toString() {
            return "Banner{" +
                    "container=" + container +
                    ", showAfterLoaded=" + showAfterLoaded +
                    ", isRefresh=" + isRefresh +
                    ", refreshInterval=" + refreshInterval +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * FullVideo adds no fields to Base; clone and toString are its only overrides, and clone
     * shares every reference field with the source.
     */
    public static class FullVideo extends Base implements Cloneable{

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "FullVideo{" +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Interstitial adds no fields to Base; like FullVideo, its clone is shallow and its toString
     * prints the Base ids and sizes.
     */
    public static class Interstitial extends Base implements Cloneable{

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "Interstitial{" +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Native adds adFormat. convertBaseToNative fills it from AdFormat.getAdFormat(base); a Native
     * built with new keeps 0 until setAdFormat is called.
     */
    public static class Native extends Base implements Cloneable{

        protected int adFormat;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getAdFormat() {
            return adFormat;
        }

        public void setAdFormat(int adFormat) {
            this.adFormat = adFormat;
        }

        @Override
        public String toString() {
            return "Native{" +
                    "adFormat=" + adFormat +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * NativeExpress mirrors Native with its own adFormat field. Its toString prints only adFormat,
     * so its log lines carry none of the ids that the other formats show.
     */
    public static class NativeExpress extends Base implements Cloneable{

        protected int adFormat;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getAdFormat() {
            return adFormat;
        }

        public void setAdFormat(int adFormat) {
            this.adFormat = adFormat;
        }

        @Override
        public String toString() {
            return "NativeExpress{" +
                    "adFormat=" + adFormat +
                    '}';
        }
    }


    /**
     * Wraps one of the six element keys ICON to ACTION_IMAGE, the values 0 to 5, in an object. The
     * constructor stores any int without checking that it is in range.
     */
    public static class NativeElementLimit{
        /**
         * 原生元素的key
         */
        public static final int ICON = 0;
        public static final int TITLE = 1;
        public static final int DESC = 2;
        public static final int IMAGE = 3;
        public static final int VIDEO = 4;
        public static final int ACTION_IMAGE = 5;

        private final int mValue;

        public NativeElementLimit(int value) {
            mValue = value;

        }

        public int getValue(){
            return mValue;
        }

        /**
         * Maps a key to its display label through the switch. Values outside 0 to 5, such as 6 or
         * -1, match no case and return an empty label instead of throwing.
         */
        public static String getDesc(int type){
            switch (type){
                case ICON:
                    return "icon";
                case TITLE:
                    return "标题";
                case DESC:
                    return "描述";
                case IMAGE:
                    return "大图";
                case VIDEO:
                    return "视频";
                case ACTION_IMAGE:
                    return "动作图片";
            }
            return "";
        }
        /**
         * SOURCE retention means the compiler drops this annotation, so reflection cannot read it
         * at run time.
         */
        @Retention(RetentionPolicy.SOURCE)  //不会显示到class文件
        public @interface NativeModeTypeDefault{};
    }

    /**
     * Content-type codes 0 to 5 for native ads, with UNKNOWN as 0, wrapped the same way as
     * NativeElementLimit. The constructor stores the value unchecked.
     */
    public static class NativeContentType {
        /**
         * 未知
         */
        public static final int UNKNOWN = 0;

        /**
         * 大图
         */
        public static final int LARGE_IMG = 1;

        /**
         * 小图
         */
        public static final int SMALL_IMG = 2;

        /**
         * 组图
         */
        public static final int GROUP_IMG = 3;
        /**
         * 视频
         */
        public static final int LARGE_VIDEO = 4;

        /**
         * 竖图
         */
        public static final int VERTICAL_IMG = 5;

        private final int mValue;

        public NativeContentType(int value) {
            mValue = value;

        }

        public int getValue(){
            return mValue;
        }

        /**
         * Same source-only marker as in NativeElementLimit, but a separate nested type despite the
         * shared name.
         */
        @Retention(RetentionPolicy.SOURCE)  //不会显示到class文件
        public @interface NativeModeTypeDefault{};
    }

    /**
     * Splash adds a load timeout, a container and a show flag, all deprecated, on top of the Base
     * timeOut and showTimeout.
     */
    public static class Splash extends Base implements Cloneable{

        /**
         * Defaults to 0, unlike Base.timeOut, which starts at 5000.
         */
        @Deprecated
        protected int loadTimeOut=0;
        @Deprecated
        protected ViewGroup container;

        @Deprecated
        private boolean showAfterLoaded;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Deprecated
        public ViewGroup getContainer() {
            return container;
        }

        @Deprecated
        public int getLoadTimeOut() {
            return loadTimeOut;
        }

        @Deprecated
        public boolean isShowAfterLoaded() {
            return showAfterLoaded;
        }

        @Deprecated
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        @Deprecated
        public void setLoadTimeOut(int loadTimeOut) {
            this.loadTimeOut = loadTimeOut;
        }

        @Deprecated
        public void setShowAfterLoaded(boolean showAfterLoaded) {
            this.showAfterLoaded = showAfterLoaded;
        }

        @Override
        public String toString() {
            // Unlike the other formats, this prints both timeouts and the per-provider width and
            // height maps. The maps are rendered through StringUtil.objectToString.
            return "Splash{" +
                    "timeOut=" + timeOut +
                    ", loadTimeOut=" + loadTimeOut +
                    ", container=" + container +
                    ", showTimeout=" + showTimeout +
                    ", showAfterLoaded=" + showAfterLoaded +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", widthMap=" + StringUtil.objectToString(widthMap) +
                    ", heightMap=" + StringUtil.objectToString(heightMap) +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Reward-video settings add a reward name, amount and user id, stored exactly as given. The
     * amount starts at 0 and both strings at null.
     */
    public static class RewardVideo extends Base implements Cloneable{

        private String rewardName;
        private int rewardAmount;
        private String userId;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public String getRewardName() {
            return rewardName;
        }

        public String getUserId() {
            return userId;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "RewardVideo{" +
                    "rewardName='" + rewardName + '\'' +
                    ", rewardAmount=" + rewardAmount +
                    ", userId='" + userId + '\'' +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * VideoPatch holds timing and skip settings for an image phase and a video phase. Only the
     * fields are deprecated here: its container getter and setter are not, unlike those in Banner
     * and Splash.
     */
    public static class VideoPatch extends Base implements Cloneable{

        /**
         * 容器
         */
        @Deprecated
        private ViewGroup container;
        /**
         * 图片浏览时间
         */
        @Deprecated
        private int picShowTime = 5000;
        /**
         * 是否可跳过图片浏览
         */
        @Deprecated
        private boolean picIsSkip;
        /**
         * 视频浏览时间
         */
        @Deprecated
        private int videoShowTime = 15000;
        /**
         * 是否可跳过视频浏览
         */
        @Deprecated
        private boolean videoIsSkip;
        /**
         * 跳过按钮显示时间
         */
        @Deprecated
        private int skipShowTime;

        /**
         * Field initialisers run before this empty body. A new instance therefore starts with
         * picShowTime 5000, videoShowTime 15000, skipShowTime 0 and both skip flags false.
         */
        public VideoPatch() {
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public ViewGroup getContainer() {
            return container;
        }

        public int getPicShowTime() {
            return picShowTime;
        }

        public int getSkipShowTime() {
            return skipShowTime;
        }

        public int getVideoShowTime() {
            return videoShowTime;
        }

        public boolean isPicIsSkip() {
            return picIsSkip;
        }

        public boolean isVideoIsSkip() {
            return videoIsSkip;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public void setPicIsSkip(boolean picIsSkip) {
            this.picIsSkip = picIsSkip;
        }

        public void setPicShowTime(int picShowTime) {
            this.picShowTime = picShowTime;
        }

        public void setSkipShowTime(int skipShowTime) {
            this.skipShowTime = skipShowTime;
        }

        public void setVideoIsSkip(boolean videoIsSkip) {
            this.videoIsSkip = videoIsSkip;
        }

        public void setVideoShowTime(int videoShowTime) {
            this.videoShowTime = videoShowTime;
        }

        @Override
        public String toString() {
            // Prints skipShowTime under the label skipButtonTime and leaves out count and scene.
            return "VideoPatch{" +
                    "container=" + container +
                    ", picShowTime=" + picShowTime +
                    ", picIsSkip=" + picIsSkip +
                    ", videoShowTime=" + videoShowTime +
                    ", videoIsSkip=" + videoIsSkip +
                    ", skipButtonTime=" + skipShowTime +
                    ", adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", hybridType=" + hybridType +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }


    }

    /**
     * Builds a Native from any Base. It first copies the properties, passing the two link-field
     * names as exclusions. It then links the copy as a child of base, so later reference-type
     * setter calls on base reach it. Finally it derives adFormat from base. Converting the same
     * base twice gives two separate children, and both receive every later propagated value.
     */
    @Deprecated
    public static Native convertBaseToNative(Base base) {
        Native nativeParam = new Native();
        BeanPropertiesUtil.copyPropertiesExclude(base, nativeParam,
                new String[]{"destParamList", "changeRunnable"});
        copyParamForReferenceType(base, nativeParam);
        nativeParam.setAdFormat(AdFormat.getAdFormat(base));
        return nativeParam;
    }

    /**
     * Same three steps as convertBaseToNative, but the result is a NativeExpress.
     */
    @Deprecated
    public static NativeExpress convertBaseToNativeExpress(Base base) {
        NativeExpress nativeExpressParam = new NativeExpress();
        BeanPropertiesUtil.copyPropertiesExclude(base, nativeExpressParam,
                new String[]{"destParamList", "changeRunnable"});
        copyParamForReferenceType(base, nativeExpressParam);
        nativeExpressParam.setAdFormat(AdFormat.getAdFormat(base));
        return nativeExpressParam;
    }

    /**
     * 记录复制关系，使引用类型的参数变更能同步到子参数
     */
    @Deprecated
    public static void copyParamForReferenceType(Base base, Base destParam) {
        // Without this guard a param could list itself as a child. Every propagating setter would
        // then call itself on the same object until the stack overflowed.
        if (destParam == base) {
            return;
        }
        // Nothing checks for duplicates. Linking the same pair twice adds two entries, so each
        // propagation sets the value on that child twice.
        base.destParamList.add(destParam);
        // A child records only one parent. Linking it to a second base replaces parentParam but
        // leaves it in the first base's list, so both bases still push values to it.
        destParam.parentParam = base;
    }

    /**
     * One step of propagation. setDestParamList calls set on each child, and each implementation
     * calls the child's own setter, which continues the chain to grandchildren.
     */
    interface ReferenceTypeCallback{
        public void set(Base param);
    }

    /**
     * Common settings for every format. Most fields are plain values behind getters and setters;
     * the reference-type settings are the exception, because their setters also update linked
     * children. clone is Object's shallow copy, so a clone shares the maps, views and link list
     * with its source, and propagation from either one reaches the same children.
     */
    public static class Base  implements Cloneable{

        public final static int HYBRID_TYPE_ORGIN = 0;
        public final static int HYBRID_TYPE_NATIVE = 1;
        public final static int HYBRID_TYPE_NATIVE_EXPRESS = 2;

        /**
         * Returns a label for each hybrid-type constant. Any other value, for example 7, takes the
         * default branch and gets the same label as HYBRID_TYPE_ORGIN.
         */
        public static String getHybridTypeName(int hybridType) {
            String name;
            switch (hybridType) {
                case Base.HYBRID_TYPE_ORGIN:
                    name = "标准";
                    break;
                case Base.HYBRID_TYPE_NATIVE:
                    name = "自渲染";
                    break;
                case Base.HYBRID_TYPE_NATIVE_EXPRESS:
                    name = "模板渲染";
                    break;
                default:
                    name = "标准";
                    break;
            }
            return name;
        }
        /**
         * 广告提供方类型
         */
        @Deprecated
        protected AdProviderType adProviderType;
        /**
         * 广告单元id
         */
        @Deprecated
        protected String adUnitId;
        /**
         * 广告位id
         */
        @Deprecated
        protected String placementId = "";
        /**
         * 广告场景
         */
        protected String scene = "";
        /**
         * 广告提供方appId
         */
        @Deprecated
        protected String appId;

        /**
         * appKey is not part of equals, hashCode or getUniqueKey, so two params that differ only
         * in appKey are equal.
         */
        @Deprecated
        protected String appKey;
        /**
         * 混合渲染类型
         */
        @Deprecated
        protected int hybridType = HYBRID_TYPE_ORGIN;
        /**
         * 广告宽
         */
        protected int width;
        /**
         * 广告高
         */
        protected int height;
        /**
         * 最多加载的广告数量
         */
        protected int count = 1;

        /**
         * 是否需要异步预加载资源
         */
        protected boolean preloadRes = false;

        /**
         * 是否需要强制预加载资源成功才给广告可用回调
         */
        protected boolean forcePreloadResReady = false;

        /**
         * 是否需要自己加载图片
         */
        protected boolean selfLoadImage = false;

        /**
         * Per-provider size overrides keyed by the pair (provider, hybridType) and read by
         * getSpecialWidth and getSpecialHeight. android.util.Pair compares both members by value,
         * so a freshly built key finds an existing entry.
         */
        protected Map<Pair<AdProviderType, Integer>, Integer> widthMap = new HashMap<>();

        protected Map<Pair<AdProviderType, Integer>, Integer> heightMap = new HashMap<>();

        /**
         * One native view per provider. setBaseNativeViewMap hands this map instance, not a copy,
         * to every child.
         */
        private Map<AdProviderType, BaseNativeView> baseNativeViewMap=new HashMap<>();

        /**
         * 默认的广告布局
         */
        private BaseNativeView defaultBaseNativeView;

        /**
         * 经过复制产生的子参数
         */
        @Deprecated
        private List<Base> destParamList= Collections.synchronizedList(new ArrayList<Base>());

        /**
         * Back link set by copyParamForReferenceType. toString prints only the parent's unique
         * key, so printing a child does not print the parent's child list and recurse back into
         * the child.
         */
        @Deprecated
        private  Base parentParam=null;

        @Deprecated
        private View skipView;

        protected IBaseSkipView baseSkipView;

        /**
         * 是否显示logo
         */
        private  boolean showLogo = false;

        /**
         * 原生元素限制
         */
        protected INativeElementLimit nativeElementLimit;

        @Deprecated
        protected String ownData;

        protected boolean landscape =true; // 是否横屏
        /**
         * 超时时间
         */
        protected int timeOut = 5000; // 单位ms

        /**
         * 是否提前加载下一个并缓存
         */
        protected boolean preLoadNext;

        /**
         * 是否通过api自动控制优先级
         */
        protected boolean preLoadNextApiPriority;

        private boolean customSkipView;

        /**
         * 是否自动关闭
         */
        protected boolean autoClose;

        private boolean isMute=true;
        /**
         * 显示超时时间，单位毫秒
         */
        protected int showTimeout=6000;

        /**
         * 是否在加载完成时显示跳过视图
         */
        protected boolean showSkipViewOnReady;

        /**
         * Both flags default to false. They are plain stored values and, unlike the reference-type
         * settings, never reach children.
         */
        private boolean isHuaweiNativeMatchParent=false;

        private boolean isHuaweiNativeFullScreenClick=false;

        /**
         * Used by the setDefaultBaseNativeView callback. Calling the child's setter, rather than
         * assigning its field, keeps the value cascading to grandchildren.
         */
        private static void applyDefaultBaseNativeView(BaseNativeView nativeView,Base base){
            base.setDefaultBaseNativeView(nativeView);
        }
        /**
         * Joins each direct child's toString, each one followed by a comma, so two children give
         * "A,B,". Having no children gives an empty result, which printParam uses to decide
         * whether to add a nested block.
         */
        private String printChildParam(){
            StringBuilder stringBuilder = new StringBuilder();
            if (destParamList != null && !destParamList.isEmpty()) {
                for (int i = 0; i < destParamList.size(); i++) {
                    stringBuilder.append(destParamList.get(i).toString());
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        }

        /**
         * Builds a debug dump: the parent line if there is one, then this param, then each child
         * followed by that child's own children. It goes only two levels down, because
         * printChildParam does not recurse further.
         */
        private String printParam(){
            StringBuilder stringBuilder = new StringBuilder();
            if(parentParam!=null)
                stringBuilder.append("\nparent:"+parentParam.toString());
            stringBuilder.append("\nself:"+toString());
            if (destParamList != null && !destParamList.isEmpty()){
                stringBuilder.append("\nchild:");
                for (int i = 0; i < destParamList.size(); i++) {
                    stringBuilder.append(destParamList.get(i).toString());
                    stringBuilder.append(":");
                    if (!TextUtils.isEmpty(destParamList.get(i).printChildParam())) {
                        stringBuilder.append("\n");
                        stringBuilder.append(destParamList.get(i).printChildParam());
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append("\n");
                }
            }
            return stringBuilder.toString();
        }

        /**
         * Runs the callback on every linked child. The list is copied while holding its own
         * monitor, which is the lock a Collections.synchronizedList uses, so the loop works on a
         * snapshot. A callback or another thread adding children therefore cannot cause a
         * ConcurrentModificationException, and children linked during the loop are not visited.
         * Because each child's setter calls this method on its own list, a value reaches all
         * descendants depth first.
         */
        private void setDestParamList(ReferenceTypeCallback referenceTypeCallback){
            if(destParamList!=null&&!destParamList.isEmpty()){
                // The try wraps the whole loop. An exception from one child's setter stops the
                // loop, so later children keep their old value; the exception is printed and not
                // rethrown.
                try {
                    List<Base> destParams=new ArrayList<>();
                    synchronized (destParamList){
                        destParams.addAll(destParamList);
                    }
                    for(Base param : destParams){
                        if(param!=null&&referenceTypeCallback!=null)
                            referenceTypeCallback.set(param);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Object.clone copies fields shallowly and every subclass delegates here. The clone shares
         * destParamList with its source and keeps the same parentParam, but the parent's list does
         * not gain the clone.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Deprecated
        public void enableUseDemoId() {
            // Hands the current ids to AdIdManager. A non-null result replaces appId with element
            // 0 and adUnitId with element 1, and a null result leaves both unchanged. The new ids
            // are not propagated to children.
            String[] newPair = AdIdManager.enableUseDemoId(appId, adUnitId, hybridType, this, adProviderType);
            if (newPair != null) {
                appId = newPair[0];
                adUnitId = newPair[1];
            }
        }

        /**
         * Two params are equal only if they have the same runtime class and matching provider,
         * hybrid type, unit, placement and app ids. Scene, size and count are ignored, so two
         * Splash params that differ only in scene are equal even though their unique keys differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Base base = (Base) o;
            return adProviderType == base.adProviderType &&
                    hybridType == base.hybridType &&
                    Objects.equals(adUnitId, base.adUnitId) &&
                    Objects.equals(placementId, base.placementId) &&
                    Objects.equals(appId, base.appId);
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        /**
         * Returns the live shared map, so entries put through it are seen by this param, its
         * children and any clone.
         */
        public Map<AdProviderType, BaseNativeView> getBaseNativeViewMap() {
            return baseNativeViewMap;
        }

        public IBaseSkipView getBaseSkipView() {
            return baseSkipView;
        }

        public int getCount() {
            return count;
        }

        public BaseNativeView getDefaultBaseNativeView() {
            return defaultBaseNativeView;
        }

        @Deprecated
        public List<Base> getDestParamList() {
            return destParamList;
        }

        public int getHeight() {
            return height;
        }

        public Map<Pair<AdProviderType, Integer>, Integer> getHeightMap() {
            return heightMap;
        }

        public int getHybridType() {
            return hybridType;
        }

        public INativeElementLimit getNativeElementLimit() {
            return nativeElementLimit;
        }

        public String getOwnData() {
            return ownData;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getScene() {
            return scene;
        }

        public int getShowTimeout() {
            return showTimeout;
        }

        @Deprecated
        public View getSkipView() {
            return skipView;
        }

        @Deprecated
        public int getSpecialHeight() {
            // Starts from height and takes the heightMap entry when one exists for the current
            // (provider, hybridType). Example: with height 100 and heightMap {(P,1)=250},
            // hybridType 1 gives 250 and hybridType 0 gives 100.
            int value = height;
            Pair<AdProviderType, Integer> pair = new Pair<>(adProviderType, hybridType);
            if (heightMap.containsKey(pair)) {
                value = heightMap.get(pair);
            }
            return value;
        }

        @Deprecated
        public int getSpecialWidth() {
            // Same lookup on widthMap. Changing the provider or hybrid type selects a different
            // entry, so set both before reading.
            int value = width;
            Pair<AdProviderType, Integer> pair = new Pair<>(adProviderType, hybridType);
            if (widthMap.containsKey(pair)) {
                value = widthMap.get(pair);
            }
            return value;
        }

        public int getTimeOut() {
            return timeOut;
        }

        public String getUniqueKey() {
            // Joins placement, scene, the runtime class's simple name, the provider's enum name
            // (empty when null), the hybrid type and the unit id with underscores. Example:
            // placement "p1", scene "s", a Splash, a null provider, hybrid 0 and unit "u" give
            // "p1_s_Splash__0_u". A null unit id is appended as the text null. Unlike equals,
            // scene counts here.
            return getPlacementId() + "_" + getScene() + "_" + AdParam.Base.this.getClass().getSimpleName() + "_" + (getAdProviderType()!=null?getAdProviderType().name():"") + "_" + getHybridType() + "_" + getAdUnitId();
        }

        public int getWidth() {
            return width;
        }

        public Map<Pair<AdProviderType, Integer>, Integer> getWidthMap() {
            return widthMap;
        }

        /**
         * Hashes the same five fields that equals compares, so equal params always hash alike.
         */
        @Override
        public int hashCode() {
            return Objects.hash(adProviderType, placementId, adUnitId, appId, hybridType);
        }

        public boolean isAutoClose() {
            return autoClose;
        }

        public boolean isCustomSkipView() {
            return customSkipView;
        }

        public boolean isForcePreloadResReady() {
            return forcePreloadResReady;
        }

        public boolean isHuaweiNativeFullScreenClick() {
            return isHuaweiNativeFullScreenClick;
        }

        public boolean isHuaweiNativeMatchParent() {
            return isHuaweiNativeMatchParent;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public boolean isMute() {
            return isMute;
        }

        public boolean isPreLoadNext() {
            return preLoadNext;
        }

        public boolean isPreLoadNextApiPriority() {
            return preLoadNextApiPriority;
        }

        public boolean isPreloadRes() {
            return preloadRes;
        }

        public boolean isSelfLoadImage() {
            return selfLoadImage;
        }

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isShowSkipViewOnReady() {
            return showSkipViewOnReady;
        }

        /**
         * The provider takes part in equals, hashCode and getUniqueKey. Changing it on a param
         * already stored as a hash key or in a hash set moves it out of reach of lookups.
         */
        public void setAdProviderType(AdProviderType adProviderType) {
            this.adProviderType = adProviderType;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
        }

        /**
         * Stores the map and then gives the same instance to every descendant. Later edits inside
         * that map are visible to all of them without another call.
         */
        public void setBaseNativeViewMap(Map<AdProviderType, BaseNativeView> baseNativeViewMap) {
            this.baseNativeViewMap = baseNativeViewMap;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    param.setBaseNativeViewMap(baseNativeViewMap);
                }
            });
        }

        /**
         * The value is passed on even when it is null, which clears the skip view in every
         * descendant as well.
         */
        public void setBaseSkipView(IBaseSkipView baseSplashSkipView) {
            this.baseSkipView=baseSplashSkipView;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    param.setBaseSkipView(baseSplashSkipView);
                }
            });
        }

        /**
         * Count is a plain value: children keep the count they were copied with.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public void setCustomSkipView(boolean customSkipView) {
            this.customSkipView = customSkipView;
        }

        /**
         * Goes through applyDefaultBaseNativeView so that each child's own setter runs and the
         * value keeps cascading.
         */
        public void setDefaultBaseNativeView(BaseNativeView defaultBaseNativeView) {
            this.defaultBaseNativeView = defaultBaseNativeView;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    applyDefaultBaseNativeView(defaultBaseNativeView,param);
                }
            });
        }

        /**
         * Replaces the list object. Children recorded only in the old list stop receiving
         * propagated values. The lock in setDestParamList excludes other writers only when the
         * list is a synchronized wrapper like the default one. A null list turns propagation off,
         * but a later copyParamForReferenceType with this param as base would throw a
         * NullPointerException.
         */
        @Deprecated
        public void setDestParamList(List<Base> destParamList) {
            this.destParamList = destParamList;
        }

        public void setForcePreloadResReady(boolean forcePreloadResReady) {
            this.forcePreloadResReady = forcePreloadResReady;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Shares this map with all descendants. Each child's getSpecialHeight then reads the
         * shared map with that child's own provider and hybrid type.
         */
        public void setHeightMap(Map<Pair<AdProviderType, Integer>, Integer> heightMap) {
            this.heightMap = heightMap;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    param.setHeightMap(heightMap);
                }
            });
        }

        public void setHuaweiNativeFullScreenClick(boolean huaweiNativeFullScreenClick) {
            isHuaweiNativeFullScreenClick = huaweiNativeFullScreenClick;
        }

        public void setHuaweiNativeMatchParent(boolean huaweiNativeMatchParent) {
            isHuaweiNativeMatchParent = huaweiNativeMatchParent;
        }

        /**
         * Changes which widthMap and heightMap entries the special-size getters pick, and also
         * changes equals, hashCode and the unique key. Children keep their own hybrid type.
         */
        public void setHybridType(int hybridType) {
            this.hybridType = hybridType;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        public void setMute(boolean mute) {
            isMute = mute;
        }

        /**
         * Propagates the same limit object to every descendant, so mutable state inside it is
         * shared.
         */
        public void setNativeElementLimit(INativeElementLimit nativeElementLimit) {
            this.nativeElementLimit=nativeElementLimit;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    param.setNativeElementLimit(nativeElementLimit);
                }
            });
        }

        public void setOwnData(String ownData) {
            this.ownData = ownData;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setPreLoadNext(boolean preLoadNext) {
            this.preLoadNext = preLoadNext;
        }

        public void setPreLoadNextApiPriority(boolean preLoadNextApiPriority) {
            this.preLoadNextApiPriority = preLoadNextApiPriority;
        }

        public void setPreloadRes(boolean preloadRes) {
            this.preloadRes = preloadRes;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setSelfLoadImage(boolean selfLoadImage) {
            this.selfLoadImage = selfLoadImage;
        }

        public void setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
        }

        public void setShowSkipViewOnReady(boolean showSkipViewOnReady) {
            this.showSkipViewOnReady = showSkipViewOnReady;
        }

        public void setShowTimeout(int showTimeout) {
            this.showTimeout = showTimeout;
        }

        @Deprecated
        public void setSkipView(View skipView) {
            this.skipView = skipView;
        }

        @Deprecated
        public void setTimeOut(int timeout) {
            this.timeOut = timeout;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Like the other reference-type setters, this assigns the field before propagating, so
         * this param already holds the new map while its children are being updated.
         */
        public void setWidthMap(Map<Pair<AdProviderType, Integer>, Integer> widthMap) {
            this.widthMap = widthMap;
            setDestParamList(new ReferenceTypeCallback() {
                @Override
                public void set(Base param) {
                    param.setWidthMap(widthMap);
                }
            });
        }

        @Override
        public String toString() {
            // Prints the children through destParamList's own toString, which calls each child's
            // toString, and prints the parent only as its unique key. Every subclass here
            // overrides toString, so this version runs only for plain Base instances.
            return "Base{" +
                    "adProviderType=" + adProviderType +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", hybridType=" + hybridType +
                    ", defaultBaseNativeView=" + defaultBaseNativeView +
                    ", destParamList=" + destParamList +
                    ", parentParam=" + (parentParam != null ? parentParam.getUniqueKey() : null) +
                    '}';
        }
    }
}
