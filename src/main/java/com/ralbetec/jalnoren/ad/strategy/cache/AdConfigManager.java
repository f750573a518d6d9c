/*
 * Loads, caches and hands out ad placement configuration. A saved JSON copy in shared preferences
 * or an encrypted bundled asset is parsed with Gson, prepared by prepareUnits, and indexed by
 * placement ID in an in-memory map that getPlacement reads. loadPlacements starts the asynchronous
 * chain of ConfigLoadTask, ConfigRequestTask and AdResponseListener; that chain reuses these
 * methods and reports through LoadCallback. notifyListeners runs the registered Runnable listeners
 * after a fresh network config has been cached. The placement map is shared by every caller of the
 * singleton and is rebuilt from scratch on each cache call.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.ConvertUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.FileUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AdConfigManager {
    private static AdConfigManager instance;
    /**
     * The copy-on-write list lets notifyListeners iterate a snapshot while other threads add or
     * remove entries.
     */
    private List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps each placement ID string to its placement from the most recently cached config, and is
     * read by getPlacement and getPlacements.
     */
    private ConcurrentHashMap<String, AdPlacement> placements = new ConcurrentHashMap<>();
    /**
     * Used to read assets and preferences. The config tasks read it back from this instance to
     * call getInstance again.
     */
    Context context;

    /**
     * Each load delivers success or fail at most once, guarded by ConfigRequestTask.finished.
     * overTimeSuccess may follow a success when the network answer arrives after the timeout has
     * already delivered a cached config.
     */
    public interface LoadCallback {
        /**
         * 拉取成功
         * @param allPlacement 拉取的配置
         */
        void success(AdAllPlacement allPlacement);

        /**
         * 超时拉取成功
         * @param allPlacement 拉取的配置
         */
        void overTimeSuccess(AdAllPlacement allPlacement);

        /**
         * 拉取失败
         * @param error 错误信息
         */
        void fail(AdError error);
    }

    private AdConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation. The context passed on the first call is the one stored, and later
     * arguments are ignored.
     */
    public static AdConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager(context);
                }
            }
        }
        return instance;
    }

    private static String buildLocalConfigMessage(String config) {
        return "local config:" + config;
    }

    /**
     * 按广告位ID缓存配置
     */
    final void cachePlacements(final AdAllPlacement allPlacement) {
        // Clearing first drops IDs that are absent from the new config. If two placements share an
        // ID, the later one in the list wins.
        placements.clear();
        List<AdPlacement> adPlacementList = allPlacement.getPlaces();
        if (adPlacementList != null && !adPlacementList.isEmpty()) {
            for (AdPlacement tempPlacement : adPlacementList) {
                if (tempPlacement == null || TextUtils.isEmpty(tempPlacement.getPlacementId())) {
                    continue;
                }
                placements.put(tempPlacement.getPlacementId(), tempPlacement);
            }
        }
    }

    /**
     * 将配置转换成两个以广告位ID为Key的Map，值分别为BPlacementConfig和广告位配置
     *
     * @param allPlacement 广告位配置
     * @return 返回两个map
     */
    public Pair<Map<Integer, BPlacementConfig>, Map<Integer, AdPlacement>> buildPlacementMaps(AdAllPlacement allPlacement) {
        // TreeMap keeps keys in ascending numeric order. Example: IDs "12", "3" and "x" give keys
        // 3 then 12. "x" fails Integer.parseInt, is caught below and is left out of both maps.
        Map<Integer, BPlacementConfig> bPlacementMap = new TreeMap<>();
        Map<Integer, AdPlacement> placementMap = new TreeMap<>();
        Pair<Map<Integer, BPlacementConfig>, Map<Integer, AdPlacement>> pair = new Pair<>(bPlacementMap, placementMap);
        // A null config yields the pair of two empty maps, never null.
        if (allPlacement == null) {
            return pair;
        }
        List<AdPlacement> adPlacementList = allPlacement.getPlaces();
        if (adPlacementList != null && !adPlacementList.isEmpty()) {
            String placementId;
            for (AdPlacement tempPlacement : adPlacementList) {
                if (tempPlacement == null || TextUtils.isEmpty(tempPlacement.getPlacementId())) {
                    continue;
                }
                placementId = tempPlacement.getPlacementId();
                try {
                    // The BPlacementConfig argument is built before put runs, so if parsing or
                    // that constructor throws, neither map gets the entry. Parsed keys make "007"
                    // and "7" collapse to key 7, with the later one winning, unlike the
                    // string-keyed cache.
                    bPlacementMap.put(Integer.parseInt(placementId), new BPlacementConfig(tempPlacement));
                    placementMap.put(Integer.parseInt(placementId), tempPlacement);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return pair;
    }

    /**
     * 从assets中加载配置
     */
    public AdAllPlacement loadAssetConfig() {
        // Any failure while reading, decrypting or parsing is swallowed and the method returns
        // null. It also returns null for an empty asset or one without a "data" object.
        try {
            String assetResult = FileUtil.readStringFromAssets(context, "AdsConfig_Oversea.json");
            String assetConfig = null;
            if (!TextUtils.isEmpty(assetResult)) {
                // The asset text is Base64 of AES/ECB/PKCS5 ciphertext. getBytes and new String
                // use the platform default charset.
                byte[] configBytes = assetResult.getBytes();
                byte[] key = "YOUR_16_BYTE_KEY".getBytes();
                assetConfig = new String(EncryptUtils.decryptBase64AES(configBytes, key, "AES/ECB/PKCS5Padding", null));
                // The lambda needs an effectively final variable, and assetConfig is reassigned
                // above, so this copy is required.
                final String decryptedConfig = assetConfig;
                LogUtil.e("Config", () -> buildLocalConfigMessage(decryptedConfig));
            }
            if (!TextUtils.isEmpty(assetConfig)) {
                JSONObject jsonObject = new JSONObject(assetConfig);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    Type type = new TypeToken<AdAllPlacement>() {
                    }.getType();
                    // Only the "data" object is mapped onto AdAllPlacement, and other top-level
                    // keys are ignored.
                    AdAllPlacement allPlacement = new Gson().fromJson(dataObject.toString(), type);
                    // Units are prepared before caching, so the cached placements already carry
                    // unit IDs and provider types.
                    prepareUnits(allPlacement);
                    cachePlacements(allPlacement);
                    return allPlacement;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取广告位配置
     *
     * @param placementId 广告位ID
     * @return 广告位配置
     */
    public AdPlacement getPlacement(String placementId) {
        // Returns null for an unknown ID or before any config has been cached.
        return placements.get(placementId);
    }

    /**
     * 缓存广告配置
     *
     * @param data         广告配置
     */
    public void savePlacements(Context context, AdAllPlacement data) {
        // Serializes the whole config into one preference entry, replacing the previous one;
        // loadSavedPlacements reads this entry back. Failures are only printed. It uses the
        // context argument, not the stored field.
        try {
            SPUtil.putString(context, "babybusadsdk", "ALL_PLACEMENT_KEY", new Gson().toJson(data));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载广告配置
     */
    public void loadPlacements(final LoadCallback callback, IThirdAnalyticsEventRecorder recorder) {
        // Returns at once. The saved or bundled config is read on a worker thread and the outcome
        // arrives through callback. callback and recorder may be null, because every later use
        // checks them.
        ThreadHelper.postWorkThread(new ConfigLoadTask(this, recorder, callback));
    }

    /**
     * 添加加载监听事件
     */
    public void addListener(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runnables already present by equals are not added again, so each runs once per
        // notification.
        if (!listeners.contains(runnable)) {
            listeners.add(runnable);
        }
    }

    /**
     * 加载已缓存的广告配置
     */
    public AdAllPlacement loadSavedPlacements() {
        try {
            // The empty default means nothing has been saved yet, and the method then returns
            // null.
            String strSavedData = SPUtil.getString(context, "babybusadsdk", "ALL_PLACEMENT_KEY", "");
            if (!TextUtils.isEmpty(strSavedData)) {
                Type type = new TypeToken<AdAllPlacement>() {
                }.getType();
                // Unlike loadAssetConfig, this path does not call prepareUnits. The stored JSON is
                // written by savePlacements from network data after prepareUnits ran on it.
                AdAllPlacement allPlacement = new Gson().fromJson(strSavedData, type);
                cachePlacements(allPlacement);
                return allPlacement;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // 补全广告单元的广告位ID和类型，并为自有和自媒体广告单元生成unitId
    public void prepareUnits(AdAllPlacement adAllPlacement) {
        // This local list shadows the placements field, so the map is not touched here.
        List<AdPlacement> placements = adAllPlacement.getPlaces();
        if (placements == null || placements.isEmpty()) {
            return;
        }
        String id;
        for (AdPlacement tempPlacement : placements) {
            // Copies the top-level traffic platform ID onto each placement.
            tempPlacement.setTrafficPlatFormID(adAllPlacement.getTrafficPlatFormID());
            List<AdPlacement.AdUnit> adUnitList = tempPlacement.getAdUnitList();
            if (adUnitList == null || adUnitList.isEmpty()) {
                continue;
            }
            for (AdPlacement.AdUnit adUnit : adUnitList) {
                //解析广告单元的ProviderId和HybridId
                adUnit.setPlacementId(tempPlacement.getPlacementId());
                adUnit.setAdProviderType(ConvertUtil.convertAdVertiserIdToAdProviderType(adUnit.getAdVertiserID()));
                // The hybrid type depends on the provider type set on the line above, together
                // with the placement format and the unit style, so that order must stay.
                adUnit.setHybridType(ConvertUtil.convertStyleIdToHybridType(adUnit.getAdProviderType(), tempPlacement.getFormat(), adUnit.getStyleID()));
                // Only OWN and WEMEDIA units get a generated unitId. Other units keep whatever
                // unitId they already had.
                if (AdProviderType.OWN == adUnit.getAdProviderType()) {
                    List<AdPlacement.AdUnit.AdOwnData> adDataList = adUnit.getAdOwnDatatList();
                    if (adDataList == null || adDataList.isEmpty()) {
                        // With no own data a random UUID is hashed, so such a unit gets a new ID
                        // each time it is prepared. With data, the JSON of the list is hashed, so
                        // identical data gives the same ID on every load.
                        id = UUID.randomUUID().toString();
                    } else {
                        id = new Gson().toJson(adDataList);
                    }
                } else if (AdProviderType.WEMEDIA == adUnit.getAdProviderType()) {
                    id = adUnit.toString();
                } else {
                    continue;
                }
                // The unitId is the first five characters of the MD5 string of id.
                adUnit.setUnitId(MD5.md5(id).substring(0, 5));
            }
        }
    }

    /**
     * 移除监听事件
     */
    public void removeListener(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        listeners.remove(runnable);
    }

    /**
     * Returns the live map, not a copy, so its contents change when the next config is cached.
     */
    public ConcurrentHashMap<String, AdPlacement> getPlacements() {
        return placements;
    }

    /**
     * 通知监听器
     */
    public void notifyListeners() {
        // Each listener runs synchronously on the caller's thread. In these files it is called
        // only after a network config is cached.
        for (Runnable runnable : listeners) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
