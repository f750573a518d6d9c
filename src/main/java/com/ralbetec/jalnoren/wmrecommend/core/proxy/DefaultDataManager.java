/*
 * Turns the built-in recommend data into a display list for each place and tracks how often each
 * default item was shown. processData runs prepare on a worker thread, which loads the defaults
 * into PreparedDataCache, filters each place's beans, trims them against the black list, then
 * stores and saves the result. getDataList reads those prepared lists to build RecommendsData for
 * one place. updateBlackList writes shown items back per place. All shared data lives in
 * PreparedDataCache, not in this singleton.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;

import app.recommend.blacklist.RecommendUtils;
import app.recommend.cache.PreparedDataCache;
import app.recommend.cache.SaveDataTask;
import app.recommend.click.RecommendClickCallback;
import recommend.operational.data.RecommendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认（内置）推荐数据入口：读 assets 里的默认数据，按位置过滤、套用黑名单后备好展示列表
 */
public class DefaultDataManager {
    private static final String TAG = "WMR_默认图";
    private static final DefaultDataManager INSTANCE = new DefaultDataManager();
    /**
     * 有默认数据的位置；10002 只读关键字列表
     */
    private static final List<Integer> DEFAULT_TYPES = Arrays.asList(1, 2, 10001);

    public static DefaultDataManager getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        DefaultDataImpl.getInstance().init(config);
    }

    /**
     * 在工作线程上处理默认数据，结束时调用一次 end
     */
    public void processData(final IProcessData end) {
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // The finally block calls end once per run whether prepare succeeds or throws, so
                // a caller waiting on it is not left hanging.
                try {
                    prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (end != null) {
                        end.end();
                    }
                }
            }
        });
    }

    private void prepare() {
        PreparedDataCache cache = PreparedDataCache.getInstance();
        // The list is copied before 10002 is added, because the Arrays.asList constant cannot
        // grow.
        List<Integer> types = new ArrayList<>(DEFAULT_TYPES);
        types.add(10002);
        cache.loadDefaults(types);
        // When defaultData is null, or a place has no entry, that place gets an empty prepared
        // list, which is still stored and saved.
        Map<Integer, List<RecommendsBean>> places = cache.defaultData == null ? null : cache.defaultData.getPlaces();
        for (Integer type : DEFAULT_TYPES) {
            List<RecommendsBean> prepared = new ArrayList<>();
            List<RecommendsBean> source = places == null ? null : places.get(type);
            if (source != null) {
                for (RecommendsBean bean : source) {
                    if (bean == null) {
                        continue;
                    }
                    // Place and local image path are set on every non-null bean before the error
                    // and current-app checks, so skipped beans are modified too.
                    bean.setPlaces(type);
                    bean.setLocalImagePath(bean.getDefaultDataLocalImagePath(type));
                    if (bean.isErrorData() || bean.isCurApp()) {
                        continue;
                    }
                    prepared.add(bean);
                }
            }
            List<BlackListBean> blackList = cache.getBlackList(type);
            if (!WMRCollectionUtil.isEmpty(blackList)) {
                // When every prepared item's identifier is in the black list, the list is emptied
                // and saved right away; otherwise both lists are handed to removeDepleted.
                if (RecommendUtils.allInIdentifiers(prepared, RecommendUtils.extractIdents(blackList))) {
                    // 全部展示次数用完时重新开始
                    blackList.clear();
                    cache.saveBlackList(type, blackList);
                } else {
                    RecommendUtils.removeDepleted(blackList, prepared);
                }
            }
            // The list is first stored in memory and then written synchronously by calling
            // SaveDataTask.run on this worker thread, keyed by place.
            setPreparedList(cache, type, prepared);
            new SaveDataTask(cache, cache.gson.toJson(prepared), type, null).run();
            WMRLog.i(TAG, "type:" + type + ",size:" + prepared.size());
        }
    }

    /**
     * Replaces the list of an existing cache entry of the same type, or appends a new entry. It is
     * synchronized on this manager, as getDataList and updateBlackList are.
     */
    private synchronized void setPreparedList(PreparedDataCache cache, int type, List<RecommendsBean> list) {
        for (PreparedListCacheBean item : cache.preparedListCaches) {
            if (item.getType() == type) {
                item.setPreparedList(list);
                return;
            }
        }
        PreparedListCacheBean item = new PreparedListCacheBean();
        item.setType(type);
        item.setPreparedList(list);
        cache.preparedListCaches.add(item);
    }

    /**
     * 可展示的默认数据：未安装或强推的应用；左下角位最多 3 个（单独展示时 1 个）且不与线上数据重复，其余位置 1 个
     */
    public synchronized List<RecommendsData> getDataList(int place) {
        // Returns null rather than an empty list, both when nothing is prepared and when every
        // item is filtered out.
        List<RecommendsBean> prepared = PreparedDataCache.getInstance().getPreparedList(place);
        if (WMRCollectionUtil.isEmpty(prepared)) {
            return null;
        }
        // These ids are compared with bean app ids, and only for place 10001, so an app already
        // shown from online data is not repeated.
        List<Integer> shownAppIds = RecommendManager.getInstance().getPlaceIds();
        List<RecommendsData> list = new ArrayList<>();
        for (RecommendsBean bean : prepared) {
            if (!bean.isPushApp() && bean.isInstalled()) {
                continue;
            }
            if (place == 10001 && shownAppIds != null && shownAppIds.contains(bean.getAppID())) {
                continue;
            }
            bean.checkIsJumpMarket();
            RecommendsData data = new RecommendsData();
            data.setRecommendsBean(bean);
            data.setIRecommendsAppCallback(new RecommendClickCallback());
            list.add(data);
            // For place 10001 the loop goes on while the bean just added is not single and fewer
            // than 3 are collected. For example, three non-single beans give 3 items, while a
            // non-single bean followed by a single one stops at 2. Other places stop after the
            // first kept bean.
            if (place == 10001 && !bean.isSingle() && list.size() < 3) {
                continue;
            }
            break;
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * 按位置更新默认数据的黑名单（展示一次记一次）
     */
    public synchronized void updateBlackList(List<RecommendsBean> list) {
        PreparedDataCache cache = PreparedDataCache.getInstance();
        // Nothing is done when the input is empty or the black list cache was never loaded.
        if (WMRCollectionUtil.isEmpty(list) || cache.blackListCaches == null) {
            return;
        }
        // Beans are grouped by place so that each place's black list is read, updated and saved
        // once.
        Map<Integer, List<RecommendsBean>> groups = new HashMap<>();
        for (RecommendsBean bean : list) {
            if (!groups.containsKey(bean.getPlaces())) {
                groups.put(bean.getPlaces(), new ArrayList<RecommendsBean>());
            }
            groups.get(bean.getPlaces()).add(bean);
        }
        for (Map.Entry<Integer, List<RecommendsBean>> entry : groups.entrySet()) {
            List<BlackListBean> blackList = cache.getBlackList(entry.getKey());
            // With no existing black list, the shown beans become a new one; otherwise
            // reduceOrAddBlackList merges them into the existing list before it is saved.
            if (WMRCollectionUtil.isEmpty(blackList)) {
                blackList = RecommendUtils.toBlackListBeans(entry.getValue());
            } else {
                RecommendUtils.reduceOrAddBlackList(entry.getValue(), blackList);
            }
            cache.saveBlackList(entry.getKey(), blackList);
        }
    }
}
