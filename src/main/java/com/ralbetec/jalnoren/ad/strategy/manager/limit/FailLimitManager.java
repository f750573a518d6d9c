/*
 * Counts ad requests and shows per placement and per ad unit within the current hour, stored
 * through FailDao. Each method formats one clock read as a yyyyMMdd day key and a yyyyMMddHH hour
 * key. The record methods read a row, restart a counter at 1 if its hour key is stale or increment
 * it otherwise, refresh the day key, and write the row back. The reset methods zero a counter only
 * when it belongs to the current hour. getPlacementFailBean also stores its result in failCache,
 * which getCachedFailBean reads back for the same hour.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.FailDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FailLimitManager {
    FailDao failDao;
    SimpleDateFormat dateFormat;
    SimpleDateFormat hourFormat;

    /**
     * Written only by getPlacementFailBean and read only by getCachedFailBean. Because the key
     * includes the hour, entries stop matching once the hour changes.
     */
    Map<CacheKey, FailBean> failCache = new HashMap<>();

    private FailLimitManager(Context context) {
        failDao = FailDao.getInstance(BaseDBHelper.getInstance(context));
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        hourFormat = new SimpleDateFormat("yyyyMMddHH");
    }

    private static FailLimitManager instance;

    public static FailLimitManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // Activity or Service.
            instance = new FailLimitManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 查询当前placement 失败次数
     */
    public FailBean getPlacementFailBean(String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        // Placement-level lookups pass an empty unit id, where getSourceFailBean passes the real
        // one.
        FailBean failBean = failDao.queryFailBean(placementId, "", dateKey, hourKey);
        // Null results are cached too. getCachedFailBean then returns null, the same as a miss.
        failCache.put(new CacheKey(placementId,dateKey,hourKey),failBean);
        return failBean;
    }

    /**
     * 查询渠道失败次数
     */
    public FailBean getSourceFailBean(String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        return failDao.queryFailBean(placementId, unitId, dateKey, hourKey);
    }

    public Map<String, FailBean> getFailInfoByFormat(int format) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        return failDao.queryFailInfoByFormat(format, dateKey, hourKey);
    }

    public void recordPlacementRequest(int format, String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        // This read refreshes failCache. When a bean is returned, the cache holds that same
        // object, so the increment below also shows in the cached entry.
        FailBean failBean = getPlacementFailBean(placementId);
        if (failBean == null) {
            failBean = new FailBean();
            failBean.placementId = placementId;
        }

        //递增
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            failBean.hourPlacementRequestCount = 1;
            failBean.hourTimeFormat = hourKey;
        } else {
            failBean.hourPlacementRequestCount++;
        }
        // Only the day stamp is refreshed, because no daily counter is kept for requests.
        if (!TextUtils.equals(dateKey, failBean.dateTimeFormat)) {
            failBean.dateTimeFormat = dateKey;
        }

        failDao.insertOrUpdate(format, placementId, failBean);
    }

    public void recordSourceRequest(int format, String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        // getSourceFailBean does not touch failCache, so unit-level records never enter the cache.
        FailBean failBean = getSourceFailBean(placementId, unitId);
        if (failBean == null) {
            failBean = new FailBean();
            failBean.placementId = placementId;
            failBean.unitId = unitId;
        }

        //递增
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            failBean.hourSourceRequestCount = 1;
            failBean.hourTimeFormat = hourKey;
        } else {
            failBean.hourSourceRequestCount++;
        }
        if (!TextUtils.equals(dateKey, failBean.dateTimeFormat)) {
            failBean.dateTimeFormat = dateKey;
        }

        failDao.insertOrUpdate(format, placementId, failBean);
    }

    public void cleanUselessFailData(long delay) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // The formatter is built on the worker thread instead of reusing dateFormat, so
                // the thread does not share a SimpleDateFormat instance.
                failDao.clean(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
            }
        }, delay);
    }

    public FailBean getCachedFailBean(String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        // Returns null unless getPlacementFailBean ran for this placement during the current hour.
        return failCache.get(new CacheKey(placementId,dateKey,hourKey));
    }

    public void recordSourceShow(int format, String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        FailBean failBean = getSourceFailBean(placementId, unitId);
        if (failBean == null) {
            failBean = new FailBean();
            failBean.placementId = placementId;
            failBean.unitId = unitId;
        }

        //递增
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            failBean.hourSourceShowCount = 1;
            failBean.hourTimeFormat = hourKey;
        } else {
            failBean.hourSourceShowCount++;
        }
        if (!TextUtils.equals(dateKey, failBean.dateTimeFormat)) {
            failBean.dateTimeFormat = dateKey;
        }

        failDao.insertOrUpdate(format, placementId, failBean);
        // Re-reads the placement row after the unit write, so getCachedFailBean reflects the
        // latest counts in the same hour.
        getPlacementFailBean(placementId);
    }

    public void resetSourceRequestCount(String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        FailBean failBean = getSourceFailBean(placementId, unitId);
        if (failBean == null) {
            return;
        }
        //仅重置当前小时的计数
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            return;
        } else {
            failBean.hourSourceRequestCount = 0;
        }

        failDao.insertOrUpdate(0, placementId, failBean);
    }
    public void resetPlacementRequestCount(String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        // This read also refreshes failCache, and zeroing the returned bean changes the cached
        // object as well.
        FailBean failBean = getPlacementFailBean(placementId);
        if (failBean == null) {
            return;
        }
        //仅重置当前小时的计数
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            return;
        } else {
            failBean.hourPlacementRequestCount = 0;
        }

        failDao.insertOrUpdate(0, placementId, failBean);
    }

    public void resetSourceShowCount(String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(nowMill));
        String hourKey = hourFormat.format(new Date(nowMill));
        FailBean failBean = getSourceFailBean(placementId, unitId);
        if (failBean == null) {
            return;
        }
        //仅重置当前小时的计数
        if (!TextUtils.equals(hourKey, failBean.hourTimeFormat)) {
            return;
        } else {
            failBean.hourSourceShowCount = 0;
        }

        failDao.insertOrUpdate(0, placementId, failBean);
    }
}
