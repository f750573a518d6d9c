/*
 * Keeps in-memory ad caches in a single manager instance, keyed first by placement and group
 * (BaseAdManager.Key) and then either by a unit-id-plus-hybrid-type key or by a native ad object.
 * putCache fills the per-placement map that every lookup reads. getCacheFromPlacement gathers the
 * loaded entries of a placement's configured units, and selectBestCache narrows them by top price,
 * then a bidding-type-2 preference, then a weighted random choice, setting a score from a second
 * price. getCache and getCacheWithUnitFallback fall back to other placements unless the placement
 * disables it, while putCachedBean and removeCachedBean keep two side maps apart from that lookup
 * path. Most methods first ask Robust's PatchProxy whether a redirect is supported and, if so,
 * return its result without running their own body.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Most reads and writes of cacheByPlacement run inside synchronized(this), so nested helper calls
 * re-enter the same monitor. putCachedBean and removeCachedBean take no lock and rely on
 * ConcurrentHashMap alone.
 */
public class AdCacheManager {
    /**
     * Static handle passed to each PatchProxy.proxy call in this class; the inner key class and
     * the comparator each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static AdCacheManager instance;
    /**
     * Main cache read by every lookup method: placement and group key to a map of entries per unit
     * id and hybrid type, filled only by putCache.
     */
    private volatile ConcurrentHashMap<BaseAdManager.Key, ConcurrentHashMap<CacheKey, AdCacheBean>> cacheByPlacement = new ConcurrentHashMap<>();
    /**
     * Entries stored by putCachedBean when a native ad object is given, keyed by that object; only
     * removeCachedBean and removeCacheForPlacement take them out.
     */
    private ConcurrentHashMap<BaseAdManager.Key, ConcurrentHashMap<AdNativeBean, AdCacheBean>> cacheByNativeBean = new ConcurrentHashMap<>();
    /**
     * Entries stored by putCachedBean without a native object, keyed by unit id and hybrid type;
     * they live apart from cacheByPlacement, so the lookup methods never return them.
     */
    private ConcurrentHashMap<BaseAdManager.Key, ConcurrentHashMap<CacheKey, AdCacheBean>> cacheByCacheKey = new ConcurrentHashMap<>();

    /**
     * Private so the only instance comes from getInstance.
     */
    private AdCacheManager() {
    }

    /**
     * Composite key so one unit id with two hybrid types gets two separate entries, e.g. ("u1", 1)
     * and ("u1", 2) never collide. As a non-static inner class, each instance also holds a
     * reference to the manager.
     */
    class CacheKey { //使用复合键
        public static ChangeQuickRedirect changeQuickRedirect;
        public String unitId;
        public int hybridType;

        public CacheKey(String unitId, int hybridType) {
            this.unitId = unitId;
            this.hybridType = hybridType;
        }

        @Override
        public boolean equals(Object o) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, "equals(Object)", new Class[]{Object.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheKey cacheKey = (CacheKey) o;
            // Both fields must match, and the getClass check above excludes subclasses; a null
            // unitId equals only another null unitId.
            return hybridType == cacheKey.hybridType && Objects.equals(unitId, cacheKey.unitId);
        }

        @Override
        public int hashCode() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "hashCode()", new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // Hashes exactly the two fields equals compares, so equal keys land in the same map
            // bucket.
            return Objects.hash(unitId, hybridType);
        }
    }

    /**
     * Lazily creates the single manager; the static synchronized modifier makes the null check and
     * the creation atomic across threads.
     */
    public synchronized static AdCacheManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "a()", new Class[0], AdCacheManager.class);
        if (proxyResult.isSupported) {
            return (AdCacheManager) proxyResult.result;
        }
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /**
     * 获取缓存的广告信息
     * 如果当前广告位无该广告单元的缓存，则获取其他广告位中该广告单元的缓存
     */
    public AdCacheBean getCacheWithUnitFallback(String placementId, AdPlacement.AdUnit adUnit, String groupId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, adUnit, groupId}, this, changeQuickRedirect, false, "a(String,AdPlacement$AdUnit,String)", new Class[]{String.class, AdPlacement.AdUnit.class, String.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        // The local lookup runs first and counts only entries that report loaded; the placement
        // config is read even on a hit, but it only decides whether a miss may fall back.
        AdCacheBean adCacheBean = getCacheByPlacementAndUnit(placementId, groupId, adUnit);
        AdPlacement adPlacement = BaseAdManager.getInstance().getPlacement(placementId, groupId);
        // With no placement config, or with cross-placement use disabled, a miss stays null and no
        // other placement is searched.
        if (adPlacement != null && !adPlacement.isDisableCacheInOtherPlacement()) {
            if (adCacheBean == null) {
                //获取其他广告位的缓存数据
                adCacheBean = getCacheFromOtherPlacements(placementId, adUnit);
            }
        }
        return adCacheBean;
    }


    /**
     * Scans only placements that already have a cache map and returns the first loaded entry for
     * the same unit id and hybrid type. Every key with the same placementId is skipped whatever
     * its group, and the scan order follows ConcurrentHashMap key iteration, so which placement
     * wins is not fixed.
     */
    private AdCacheBean getCacheFromOtherPlacements(String placementId, AdPlacement.AdUnit adUnit) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, adUnit}, this, changeQuickRedirect, false, "a(String,AdPlacement$AdUnit)", new Class[]{String.class, AdPlacement.AdUnit.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        synchronized (this) {
            Set<BaseAdManager.Key> keys = cacheByPlacement.keySet();
            for (BaseAdManager.Key key : keys) {
                String placementId1 = key.placementId;
                String groupId = key.scene;
                // The id is compared by calling equals on the other placement's id, so a null
                // argument excludes nothing and every non-null placement is considered.
                if (placementId1 != null && !placementId1.equals(placementId)) {
                    //其他广告位
                    AdCacheBean adCacheBean = getCacheByPlacementAndUnit(placementId1, groupId, adUnit);
                    if (adCacheBean != null) {
                        // The message goes to LogUtil as a lambda, so the string is built only
                        // when LogUtil calls it.
                        LogUtil.iP(placementId, "Cache", () -> buildOtherPlacementUnitMessage(adCacheBean));
                        return adCacheBean;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Exact lookup of one unit's entry in one placement and group. Returns null for a null unit or
     * unit id, a missing placement map, a missing entry, or an entry whose
     * checkLoaded(placementId) is false; a not-yet-loaded entry is left in place for a later call.
     */
    private AdCacheBean getCacheByPlacementAndUnit(String placementId, String groupId, AdPlacement.AdUnit adUnit) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, groupId, adUnit}, this, changeQuickRedirect, false, "a(String,String,AdPlacement$AdUnit)", new Class[]{String.class, String.class, AdPlacement.AdUnit.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        synchronized (this) {
            AdCacheBean adCacheBean = null;
            if (adUnit != null && adUnit.unitId != null) {
                ConcurrentHashMap<CacheKey, AdCacheBean> adCacheInfoMap = this.cacheByPlacement.get(new BaseAdManager.Key(placementId, groupId));
                if (adCacheInfoMap != null) {
                    // The key must combine unit id and hybrid type exactly as putCache stored it,
                    // or the lookup misses.
                    CacheKey cacheKey = new CacheKey(adUnit.unitId, adUnit.getHybridType()); //创建复合键
                    adCacheBean = adCacheInfoMap.get(cacheKey); //使用复合键进行查找
                }
                if (adCacheBean != null) {
                    if (adCacheBean.checkLoaded(placementId)) {
                        return adCacheBean;
                    } else {
                        //如果还没加载完,则先不回调 return null
                    }
                }
            }
            return null;
        }
    }

    /**
     * 获取缓存的广告信息
     *
     * @param placementId 广告位ID
     * @param isBidding   是否竞价
     */
    public AdCacheBean getCacheFromPlacement(String placementId, boolean isBidding, String groupId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, Byte.valueOf(isBidding ? (byte) 1 : (byte) 0), groupId}, this, changeQuickRedirect, false, "a(String,boolean,String)", new Class[]{String.class, Boolean.TYPE, String.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        // The lock is held from collection through selection, so no other locked method can put or
        // remove an entry while candidates are chosen.
        synchronized (this) {
            AdCacheBean adCacheBean = null;
            if (!TextUtils.isEmpty(placementId)) {
                // 1 获取本地广告位信息
                AdPlacement adPlacement = BaseAdManager.getInstance().getPlacement(placementId, groupId);
                // A placement with no local config yields null even when cached entries exist for
                // it, because the configured unit list drives the search.
                if (adPlacement == null) {
                    LogUtil.eP(placementId, () -> buildNullPlacementMessage());
                    return null;
                }

                // 2 获取该广告位下已缓存的广告信息
                ConcurrentHashMap<CacheKey, AdCacheBean> adCacheInfoMap = this.cacheByPlacement.get(new BaseAdManager.Key(placementId, groupId));
                if (adCacheInfoMap == null) {
                    LogUtil.eP(placementId, () -> buildNullCacheInfoMapMessage());
                    return null;
                }

                // 3 遍历本地广告配置，判断是否有可用缓存信息
                List<AdPlacement.AdUnit> adUnitList = new ArrayList<>();
                if (adPlacement.getAdUnitList() != null) {
                    adUnitList.addAll(adPlacement.getAdUnitList());
                }
                // Two views of the same hits: the list keeps unit-list order and drives the size
                // checks in selectBestCache, and the map links each unit to its entry for price
                // grouping.
                List<AdCacheBean> availableAdCache = new ArrayList<>();
                Map<AdPlacement.AdUnit, AdCacheBean> availableUnitMap = new HashMap<>();
                if (!adUnitList.isEmpty()) {
                    for (int i = 0; i < adUnitList.size(); i++) {
                        AdPlacement.AdUnit adUnit = adUnitList.get(i);
                        if (adUnit == null) continue;
                        // In a bidding request, units of bidding type 2 are left out, so only the
                        // other types compete.
                        if (isBidding && adUnit.getBiddingType() == 2) {
                            continue;
                        }
                        AdCacheBean adCacheBean1 = null;
                        CacheKey cacheKey = new CacheKey(adUnit.unitId, adUnit.getHybridType()); //创建复合键
                        if (adCacheInfoMap.containsKey(cacheKey)) {
                            adCacheBean1 = adCacheInfoMap.get(cacheKey);
                        }
                        // A unit with no stored entry adds nothing; an entry that is not yet
                        // loaded is only logged, not removed.
                        if (adCacheBean1 != null) {
                            if (adCacheBean1.checkLoaded(placementId)) {
                                availableUnitMap.put(adUnit, adCacheBean1);
                                availableAdCache.add(adCacheBean1);
                            } else {
                                //如果还没加载完,则先不回调 return null
                                LogUtil.iP(placementId, "Cache", () -> buildNotLoadedMessage());
                            }
                        }
                    }
                }
                // 4 根据竞价位的bidding & 单一缓存 & 价格排序 & 权重 筛选出合适广告信息
                adCacheBean = selectBestCache(placementId, availableAdCache, availableUnitMap);
            } else {
                LogUtil.eP(placementId, () -> buildEmptyPlacementIdMessage());
            }
            return adCacheBean;
        }
    }

    /**
     * Chooses among the loaded candidates: none gives null, and one is returned as is with no
     * score set. With several, a unique top-priced unit wins and its score becomes the price at
     * index 1 of the price-sorted list. With ties, the first tied entry of bidding type 2 wins,
     * otherwise a weighted random pick among the tied units, and either way the score becomes the
     * price of the second tied entry.
     */
    private AdCacheBean selectBestCache(String placementId, List<AdCacheBean> availableAdCache, Map<AdPlacement.AdUnit, AdCacheBean> availableUnitMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, availableAdCache, availableUnitMap}, this, changeQuickRedirect, false, "a(String,List,Map)", new Class[]{String.class, List.class, Map.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        if (availableAdCache.isEmpty()) {
            LogUtil.iP(placementId, "Cache", () -> buildEmptyCacheMessage());
            return null;
        }
        if (availableAdCache.size() == 1) {
            // The null chain is checked first because buildSingleCacheMessage dereferences the
            // helper and unit without checks; the entry is returned even when the chain is
            // incomplete.
            if (availableAdCache.get(0) != null && availableAdCache.get(0).getBaseHelper() != null && availableAdCache.get(0).getBaseHelper().getAdUnit() != null) {
                LogUtil.iP(placementId, "Cache", () -> buildSingleCacheMessage(availableAdCache));
            }
            return availableAdCache.get(0);
        }

        List<AdPlacement.AdUnit> highPriceAdUnitList = new ArrayList<>();
        List<AdCacheBean> hightPriceBiddingCacheList = new ArrayList<>();
        List<AdCacheBean> sortedCacheList = new ArrayList<>();
        // Fills three lists: the units tied at the top price, their entries in the same order, and
        // all entries sorted by descending price.
        sortUnitsByPrice(availableUnitMap, highPriceAdUnitList, hightPriceBiddingCacheList, sortedCacheList);

        for (AdPlacement.AdUnit availableAdUnit : availableUnitMap.keySet()) {
            if (availableAdUnit != null) {
                LogUtil.iP(placementId, "Cache", () -> buildAvailableUnitMessage(availableAdUnit));
            }
        }

        for (AdCacheBean bean : hightPriceBiddingCacheList) {
            // Same guard as for buildHighPriceBeanMessage, which reads the helper's unit
            // unchecked; an incomplete entry is simply not logged.
            if (bean != null && bean.getBaseHelper() != null && bean.getBaseHelper().getAdUnit() != null) {
                LogUtil.iP(placementId, "Cache", () -> buildHighPriceBeanMessage(bean));
            }
        }
        // Example: prices 5, 3 and 2 give one top unit at 5; sortedCacheList runs 5, 3, 2, so the
        // winner's score is set to 3.
        if (hightPriceBiddingCacheList.size() == 1) {//如果排序取第一
            if (hightPriceBiddingCacheList.get(0) != null && hightPriceBiddingCacheList.get(0).getAdParam() != null && hightPriceBiddingCacheList.get(0).getBaseHelper() != null && hightPriceBiddingCacheList.get(0).getBaseHelper().getAdUnit() != null) {
                LogUtil.iP(placementId, "Cache", () -> buildHighPriceMessage(hightPriceBiddingCacheList));
            }
            AdCacheBean adCacheBean = hightPriceBiddingCacheList.get(0);
            if (adCacheBean != null && sortedCacheList.size() > 1) {
                AdCacheBean bean = sortedCacheList.get(1);
                float price = 0;
                // A null runner-up, or one without a helper or unit, sets the score to 0 rather
                // than throwing.
                adCacheBean.setScore(bean == null || bean.getBaseHelper() == null || bean.getBaseHelper().getAdUnit() == null ? price : bean.getBaseHelper().getAdUnit().getPrice());
            }
            return adCacheBean;
        } else {//如果取第一个价格最高的竞价位
            AdCacheBean adCacheBean;
            AdCacheBean biddingAdCacheBean = null;
            // Takes the first tied entry whose unit has bidding type 2, in tied-list order, which
            // follows HashMap key iteration. An entry with a null helper or unit throws inside the
            // try; the exception is printed and that entry is passed over.
            for (AdCacheBean hightPriceBiddingCache : hightPriceBiddingCacheList) {
                try {
                    if (hightPriceBiddingCache.getBaseHelper().getAdUnit().getBiddingType() == 2) {
                        biddingAdCacheBean = hightPriceBiddingCache;
                        break;//取第一个
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (biddingAdCacheBean != null) {
                AdCacheBean finalBiddingAdCacheBean = biddingAdCacheBean;
                LogUtil.iP(placementId, "Cache", () -> buildBiddingMessage(finalBiddingAdCacheBean));
                // Example: two entries tied at 5 set the winner's score to 5, since index 1 is
                // another tied entry. Index 1 may be the winner itself, which gives the same
                // price.
                if (biddingAdCacheBean != null && hightPriceBiddingCacheList.size() > 1) {
                    AdCacheBean bean = hightPriceBiddingCacheList.get(1);
                    float price = 0;
                    biddingAdCacheBean.setScore(bean.getBaseHelper() == null || bean.getBaseHelper().getAdUnit() == null ? price : bean.getBaseHelper().getAdUnit().getPrice());
                }
                return biddingAdCacheBean;
            } else {//根据权重取其中一个缓存
                // Units and entries go in as parallel lists, so the index chosen among the units
                // selects the matching entry.
                adCacheBean = pickWeightedCache(placementId, highPriceAdUnitList, hightPriceBiddingCacheList);
                //取下一个最大值
                if (adCacheBean != null && hightPriceBiddingCacheList.size() > 1) {
                    AdCacheBean bean = hightPriceBiddingCacheList.get(1);
                    float price = 0;
                    adCacheBean.setScore(bean == null || bean.getBaseHelper() == null || bean.getBaseHelper().getAdUnit() == null ? price : bean.getBaseHelper().getAdUnit().getPrice());
                }
            }
            return adCacheBean;
        }
    }

    /**
     * Writes into caller-supplied lists instead of returning a value. One pass keeps a running
     * maximum that starts at -1: a strictly higher price clears both tied lists, an equal price
     * appends, and a lower one is skipped, so the two lists stay parallel. Example: prices 3, 5,
     * 5, 2 in iteration order leave two units at 5 and their two entries.
     */
    public static void sortUnitsByPrice(Map<AdPlacement.AdUnit, AdCacheBean> availableUnitMap, List<AdPlacement.AdUnit> highPriceAdUnitList, List<AdCacheBean> hightPriceBiddingCacheList, List<AdCacheBean> sortedCacheList) {
        if (PatchProxy.proxy(new Object[]{availableUnitMap, highPriceAdUnitList, hightPriceBiddingCacheList, sortedCacheList}, null, changeQuickRedirect, true, "a(Map,List,List,List)", new Class[]{Map.class, List.class, List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        float highestPrice = -1;//取 一样价格的广告,用于权重随机
        for (AdPlacement.AdUnit unit : availableUnitMap.keySet()) {
            if (unit.getPrice() > highestPrice) {
                highestPrice = unit.getPrice();
                highPriceAdUnitList.clear();
                hightPriceBiddingCacheList.clear();
            } else if (unit.getPrice() != highestPrice) {
                continue;
            }
            highPriceAdUnitList.add(unit);//保存当前的最大值和最大值的列表
            hightPriceBiddingCacheList.add(availableUnitMap.get(unit));//保存当前的最大值和最大值的缓存信息对象
        }

        // A second, independent pass orders every available unit by price, highest first.
        List<AdPlacement.AdUnit> sorted = new ArrayList<>();
        sorted.addAll(availableUnitMap.keySet());
        Collections.sort(sorted, new Comparator<AdPlacement.AdUnit>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(AdPlacement.AdUnit o1, AdPlacement.AdUnit o2) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, "a(AdPlacement$AdUnit,AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class, AdPlacement.AdUnit.class}, Integer.TYPE);
                // The price difference is scaled by 1000 and truncated to int, so gaps under 0.001
                // compare as equal and, since Collections.sort is stable, such units keep their
                // keySet order. For example, 2.0 against 2.5 gives 500, which places the 2.5 unit
                // first.
                return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : (int) ((1000 * o2.getPrice()) - (1000 * o1.getPrice()));
            }
        });
        for (AdPlacement.AdUnit sort : sorted) {
            // A null unit is left out, so sortedCacheList can be shorter than the map.
            if (sort != null) {
                sortedCacheList.add(availableUnitMap.get(sort));
            }
        }
    }

    /**
     * 通过权重值选择广告信息
     */
    public static AdCacheBean pickWeightedCache(String placementId, List<AdPlacement.AdUnit> adUnitList, List<AdCacheBean> availableAdCache) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, adUnitList, availableAdCache}, null, changeQuickRedirect, true, "a(String,List,List)", new Class[]{String.class, List.class, List.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        WeightHelper<AdPlacement.AdUnit> weightHelper = new WeightHelper();
        AdPlacement.AdUnit adUnit = weightHelper.getRandomWithWeight(adUnitList);
        // indexOf uses equals and returns the first match, and that position picks the entry from
        // the parallel availableAdCache list; a null or unlisted result gives -1.
        int selectedIndex = adUnitList.indexOf(adUnit);
        // Both -1 and an index past the end of availableAdCache lead to the null branch, so lists
        // of different lengths do not throw here.
        if (selectedIndex > -1 && availableAdCache.size() > selectedIndex) {
            LogUtil.iP(placementId, "Cache", () -> buildWeightMessage(availableAdCache, selectedIndex));
            return availableAdCache.get(selectedIndex);
        } else {
            LogUtil.iP(placementId, "Cache", () -> buildNullUnitMessage());
            return null;
        }
    }


    /**
     * The message builders below are handed to LogUtil as lambdas, so each runs only when LogUtil
     * calls it.
     */
    private static String buildOtherPlacementUnitMessage(AdCacheBean adCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adCacheBean}, null, changeQuickRedirect, true, "d(a)", new Class[]{AdCacheBean.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getCacheFromOtherPlacementIdAndAdUnit adCacheBean:" + adCacheBean;
    }

    private static String buildNullPlacementMessage() {
        return "getCacheFromPlacementId adPlacement is null";
    }

    private static String buildEmptyCacheMessage() {
        return "getAdCacheBeanWithPriceAndWeight availableAdCache.isEmpty()";
    }

    /**
     * Dereferences the first entry's helper and unit without checks; selectBestCache verifies them
     * before building the lambda.
     */
    private static String buildSingleCacheMessage(List<AdCacheBean> availableAdCache) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{availableAdCache}, null, changeQuickRedirect, true, "b(List)", new Class[]{List.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheBeanWithPriceAndWeight availableAdCache.size() == 1,adUnit:" + availableAdCache.get(0).getBaseHelper().getAdUnit();
    }

    private static String buildAvailableUnitMessage(AdPlacement.AdUnit availableAdUnit) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{availableAdUnit}, null, changeQuickRedirect, true, "a(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheBeanWithPriceAndWeight available adUnit:" + availableAdUnit;
    }

    private static String buildHighPriceBeanMessage(AdCacheBean adCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adCacheBean}, null, changeQuickRedirect, true, "b(a)", new Class[]{AdCacheBean.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheBeanWithPriceAndWeight high price adUnit:" + adCacheBean.getBaseHelper().getAdUnit();
    }

    /**
     * Reads helper, unit and param of the first entry unchecked; its caller checks all of them
     * first.
     */
    private static String buildHighPriceMessage(List<AdCacheBean> sortedCacheList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sortedCacheList}, null, changeQuickRedirect, true, "a(List)", new Class[]{List.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheBeanWithPriceAndWeight high price adUnit:" + sortedCacheList.get(0).getBaseHelper().getAdUnit() + ", param:" + sortedCacheList.get(0).getAdParam();
    }

    private static String buildBiddingMessage(AdCacheBean biddingAdCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{biddingAdCacheBean}, null, changeQuickRedirect, true, "a(a)", new Class[]{AdCacheBean.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheBeanWithPriceAndWeight biddingAdCacheBean adUnit:" + biddingAdCacheBean;
    }

    /**
     * Logs the chosen entry itself, at an index that pickWeightedCache has already bounds-checked.
     */
    private static String buildWeightMessage(List<AdCacheBean> availableAdCache, int selectedIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{availableAdCache, Integer.valueOf(selectedIndex)}, null, changeQuickRedirect, true, "a(List,int)", new Class[]{List.class, Integer.TYPE}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getAdCacheWithWeight adUnit:" + availableAdCache.get(selectedIndex);
    }

    private static String buildNullUnitMessage() {
        return "getAdCacheWithWeight adUnit is null";
    }

    private static String buildEmptyPlacementIdMessage() {
        return "getCacheFromPlacementId placementId empty";
    }

    private static String buildNullCacheInfoMapMessage() {
        return "getCacheFromPlacementId adCacheInfoMap is null";
    }

    private static String buildNotLoadedMessage() {
        return "getCacheFromPlacementId adCacheInfo.isLoaded() false";
    }


    /**
     * Counterpart of putCachedBean: a null native object removes from cacheByCacheKey by unit id
     * and hybrid type, otherwise from cacheByNativeBean by that object. Returns the removed entry,
     * or null when the group map, the unit id or the entry is missing. Runs without the manager
     * lock.
     */
    public AdCacheBean removeCachedBean(String placementId, String groupId, String unitId, int hybridType, AdNativeBean adNativeBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, groupId, unitId, Integer.valueOf(hybridType), adNativeBean}, this, changeQuickRedirect, false, "a(String,String,String,int,AdNativeBean)", new Class[]{String.class, String.class, String.class, Integer.TYPE, AdNativeBean.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        BaseAdManager.Key key = new BaseAdManager.Key(placementId, groupId);
        if (adNativeBean == null) {
            if (cacheByCacheKey.containsKey(key)) {
                // A null unitId returns null without any lookup.
                if (unitId != null) {
                    CacheKey cacheKey = new CacheKey(unitId, hybridType); //创建复合键
                    return cacheByCacheKey.get(key).remove(cacheKey);
                }
            }
        } else {
            if (cacheByNativeBean.containsKey(key)) {
                if (adNativeBean != null) {
                    return cacheByNativeBean.get(key).remove(adNativeBean);
                }
            }
        }
        return null;
    }

    /**
     * Stores an entry in one of the two side maps, chosen by whether a native object is given, and
     * replaces any entry already under the same key. Nothing here writes cacheByPlacement, so the
     * lookup methods never return these entries.
     */
    public void putCachedBean(String placementId, String groupId, String unitId, int hybridType, AdNativeBean adNativeBean, AdCacheBean adCacheBean) {
        if (PatchProxy.proxy(new Object[]{placementId, groupId, unitId, Integer.valueOf(hybridType), adNativeBean, adCacheBean}, this, changeQuickRedirect, false, "a(String,String,String,int,AdNativeBean,a)", new Class[]{String.class, String.class, String.class, Integer.TYPE, AdNativeBean.class, AdCacheBean.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseAdManager.Key key = new BaseAdManager.Key(placementId, groupId);
        if (adNativeBean == null) {
            ConcurrentHashMap<CacheKey, AdCacheBean> nativeAdCacheBeans = cacheByCacheKey.get(key);
            if (nativeAdCacheBeans == null) {
                nativeAdCacheBeans = new ConcurrentHashMap<>();
                // putIfAbsent keeps whichever inner map was installed first when two threads race,
                // so the entry is never written into a map that was dropped.
                ConcurrentHashMap<CacheKey, AdCacheBean> existing = cacheByCacheKey.putIfAbsent(key, nativeAdCacheBeans);
                if (existing != null) {
                    nativeAdCacheBeans = existing;
                }
            }
            CacheKey cacheKey = new CacheKey(unitId, hybridType); //创建复合键
            nativeAdCacheBeans.put(cacheKey, adCacheBean);
        } else {
            if (!cacheByNativeBean.containsKey(key)) {
                ConcurrentHashMap<AdNativeBean, AdCacheBean> nativeAdCacheBeans = new ConcurrentHashMap<>();
                cacheByNativeBean.put(key, nativeAdCacheBeans);
            }
            cacheByNativeBean.get(key).put(adNativeBean, adCacheBean);
        }
    }

    /**
     * 获取缓存的广告信息，如果该广告位没有缓存且允许使用其他广告位的缓存，则从其他广告位获取
     *
     * @param placementId 广告位置
     * @param groupId     广告组
     */
    public AdCacheBean getCache(String placementId, String groupId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, groupId}, this, changeQuickRedirect, false, "b(String,String)", new Class[]{String.class, String.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        // Runs a non-bidding lookup through the full selection path for this placement. On a miss,
        // and only if the placement exists and allows it, it tries the other configured
        // placements.
        synchronized (this) {
            AdCacheBean adCacheBean = getCacheForPlacement(placementId, groupId);
            AdPlacement adPlacement = BaseAdManager.getInstance().getPlacement(placementId, groupId);
            if (adPlacement != null && !adPlacement.isDisableCacheInOtherPlacement()) {
                if (adCacheBean == null) {
                    // Logged at error level each time the fallback is entered.
                    LogUtil.eP(placementId, () -> buildOtherPlacementLogMessage());
                    adCacheBean = getCacheFromOtherPlacementIds(placementId, groupId);
                }
            }
            return adCacheBean;
        }
    }

    /**
     * Unlike getCacheFromOtherPlacements, this scans the configured placements from BaseAdManager
     * rather than the cache keys, and runs full selection on each, including setting the score on
     * the chosen entry. Keys sharing this placementId are skipped whatever their group, and the
     * first non-null result wins in ConcurrentHashMap iteration order.
     */
    private AdCacheBean getCacheFromOtherPlacementIds(String placementId, String groupId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, groupId}, this, changeQuickRedirect, false, "c(String,String)", new Class[]{String.class, String.class}, AdCacheBean.class);
        if (proxyResult.isSupported) {
            return (AdCacheBean) proxyResult.result;
        }
        // The nested getCacheFromPlacement calls take the same monitor again, which Java allows
        // because intrinsic locks are reentrant.
        synchronized (this) {
            ConcurrentHashMap<BaseAdManager.Key, AdPlacement> adPlacementMap = BaseAdManager.getInstance().getPlacementMap();
            if (adPlacementMap != null) {
                Set<BaseAdManager.Key> keys = adPlacementMap.keySet();
                for (BaseAdManager.Key key : keys) {
                    String placementId1 = key.placementId;
                    String groupId1 = key.scene;
                    if (placementId1 != null && !placementId1.equals(placementId)) {
                        //其他广告位
                        AdCacheBean adCacheBean = getCacheForPlacement(placementId1, groupId1);
                        if (adCacheBean != null) {
                            LogUtil.iP(placementId, "Cache", () -> buildOtherPlacementMessage(adCacheBean));
                            return adCacheBean;
                        }
                    }
                }
            }
            return null;
        }
    }

    private static String buildOtherPlacementLogMessage() {
        return "getCacheFromOtherPlacementId";
    }

    private AdCacheBean getCacheForPlacement(String placementId, String groupId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{placementId, groupId}, this, changeQuickRedirect, false, "d(String,String)", new Class[]{String.class, String.class}, AdCacheBean.class);
        // Passes isBidding as false, so no unit is filtered out by bidding type.
        return proxyResult.isSupported ? (AdCacheBean) proxyResult.result : getCacheFromPlacement(placementId, false, groupId);
    }

    private static String buildOtherPlacementMessage(AdCacheBean adCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adCacheBean}, null, changeQuickRedirect, true, "c(a)", new Class[]{AdCacheBean.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "getCacheFromOtherPlacementId adCacheBean:" + adCacheBean;
    }

    /**
     * Builds a new entry stamped with the current time and the given cache duration, and stores it
     * under the helper's unit id and hybrid type. It replaces any earlier entry for that unit in
     * this placement and group. helper and its unit must be non-null, since both are dereferenced
     * before any check.
     */
    public void putCache(String placementId, String groupId, BaseHelper helper, AdParam.Base adParam, long cacheTime, List<AdNativeBean> adNativeBeans) {
        if (PatchProxy.proxy(new Object[]{placementId, groupId, helper, adParam, Long.valueOf(cacheTime), adNativeBeans}, this, changeQuickRedirect, false, "a(String,String,BaseHelper,AdParam$Base,long,List)", new Class[]{String.class, String.class, BaseHelper.class, AdParam.Base.class, Long.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            AdPlacement.AdUnit adUnit = helper.getAdUnit();
            ConcurrentHashMap<CacheKey, AdCacheBean> adCacheInfoMap = this.cacheByPlacement.get(new BaseAdManager.Key(placementId, groupId));
            // Creates the group's map on first use; under the manager lock, no other locked method
            // can install a second map for the same key between the get and the put.
            if (adCacheInfoMap == null) {
                adCacheInfoMap = new ConcurrentHashMap<>();
                this.cacheByPlacement.put(new BaseAdManager.Key(placementId, groupId), adCacheInfoMap);
            }

            AdCacheBean adCacheBean = new AdCacheBean();
            adCacheBean.setAdParam(adParam);
            adCacheBean.setBaseHelper(helper);
            adCacheBean.setUpdateTime(System.currentTimeMillis());
            adCacheBean.setCacheTime(cacheTime);
            adCacheBean.setAdObjectList(adNativeBeans);
            CacheKey cacheKey = new CacheKey(adUnit.unitId, adUnit.getHybridType()); //创建复合键
            adCacheInfoMap.put(cacheKey, adCacheBean);
        }
    }

    /**
     * Drops a placement and group from all three maps at once; an empty placementId leaves every
     * map untouched, and other groups of the same placement keep their entries.
     */
    public void removeCacheForPlacement(String placementId, String groupId) {
        if (PatchProxy.proxy(new Object[]{placementId, groupId}, this, changeQuickRedirect, false, "a(String,String)", new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            BaseAdManager.Key key = new BaseAdManager.Key(placementId, groupId);
            if (!TextUtils.isEmpty(placementId) && this.cacheByPlacement.containsKey(key)) {
                this.cacheByPlacement.remove(key);
            }
            if (!TextUtils.isEmpty(placementId) && this.cacheByNativeBean.containsKey(key)) {
                this.cacheByNativeBean.remove(key);
            }
            if (!TextUtils.isEmpty(placementId) && this.cacheByCacheKey.containsKey(key)) {
                this.cacheByCacheKey.remove(key);
            }
        }
    }

    /**
     * Removes one unit and hybrid type from cacheByPlacement only, whatever the entry's loaded
     * state or contents; the side maps are not touched, and an empty unit or placement id does
     * nothing.
     */
    public void removeCacheByUnit(String placementId, String groupId, String adunitId, int hybridType) {
        if (PatchProxy.proxy(new Object[]{placementId, groupId, adunitId, Integer.valueOf(hybridType)}, this, changeQuickRedirect, false, "a(String,String,String,int)", new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            if (!TextUtils.isEmpty(adunitId) && !TextUtils.isEmpty(placementId)) {
                BaseAdManager.Key key = new BaseAdManager.Key(placementId, groupId);
                ConcurrentHashMap<CacheKey, AdCacheBean> adCacheInfoMap = this.cacheByPlacement.get(key);
                if (adCacheInfoMap != null && !adCacheInfoMap.isEmpty()) {
                    CacheKey cacheKey = new CacheKey(adunitId, hybridType); //创建复合键
                    if (adCacheInfoMap.containsKey(cacheKey)) {
                        adCacheInfoMap.remove(cacheKey);
                    }
                }
            }
        }
    }

    /**
     * Looks up the same key as removeCacheByUnit, but removes the entry only when its ad object
     * list is null or empty, and logs that removal; an entry still holding objects stays.
     */
    public void removeCacheIfEmpty(String placementId, String groupId, String adunitId, int hybridType) {
        if (PatchProxy.proxy(new Object[]{placementId, groupId, adunitId, Integer.valueOf(hybridType)}, this, changeQuickRedirect, false, "b(String,String,String,int)", new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            if (TextUtils.isEmpty(adunitId)) {
                return;
            }
            BaseAdManager.Key key = new BaseAdManager.Key(placementId, groupId);
            ConcurrentHashMap<CacheKey, AdCacheBean> adCacheInfoMap = this.cacheByPlacement.get(key);
            if (adCacheInfoMap != null) {
                if (adCacheInfoMap.isEmpty()) {
                    return;
                }
                CacheKey cacheKey = new CacheKey(adunitId, hybridType);
                if (adCacheInfoMap.containsKey(cacheKey)) {
                    // Reading after containsKey is consistent here, because every method that
                    // removes from cacheByPlacement holds the same lock.
                    AdCacheBean adCacheBean = adCacheInfoMap.get(cacheKey);
                    List<AdNativeBean> adObjectList = adCacheBean.getAdObjectList();
                    if (adObjectList == null || adObjectList.isEmpty()) {
                        LogUtil.iP(placementId, "Cache", () -> buildRemoveCacheMessage(adunitId));
                        adCacheInfoMap.remove(cacheKey);
                    }
                }
            }
        }
    }

    /**
     * Builds the log text for a removal made by removeCacheIfEmpty.
     */
    private static String buildRemoveCacheMessage(String adunitId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adunitId}, null, changeQuickRedirect, true, "a(String)", new Class[]{String.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : "AdCacheManager removeCache, adUnitId:" + adunitId;
    }
}
