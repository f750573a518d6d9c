/*
 * Tracks how often ads are shown per placement and per ad unit, in day and hour buckets stored
 * through PlacementImpressionDao. Each query formats the current time once as a yyyyMMdd day key
 * and a yyyyMMddHH hour key, so the DAO and the counters work only on the current day and hour.
 * saveForShow reads the unit's record, resets or increments its day and hour counts, writes it
 * back, then re-queries the placement so the in-memory map read by
 * getPlacementImpressionInfoFromCache holds the new totals. Deleting a placement and purging old
 * rows run on a worker thread through ThreadHelper.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.PlacementImpressionDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdLimitManager {
    Context mContext;
    PlacementImpressionDao dbDao;
    SimpleDateFormat mDateFormat;
    SimpleDateFormat mHourFormat;
    /**
     * Filled only by getPlacementImpressionInfo. Because lookups always build the key from the
     * current hour, entries from earlier hours stay in the map but are never hit again.
     */
    Map<CacheKey, PlacementImpressionBean> mCacheKeyMap = new HashMap<>();
    private AdLimitManager(Context context) {
        dbDao = PlacementImpressionDao.getInstance(BaseDBHelper.getInstance(context));
        this.mContext = context;
        mDateFormat = new SimpleDateFormat("yyyyMMdd");
        mHourFormat = new SimpleDateFormat("yyyyMMddHH");
    }

    private static AdLimitManager sIntance;

    public static AdLimitManager getInstance(Context context) {
        if(sIntance == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // Activity or Service.
            sIntance = new AdLimitManager(context.getApplicationContext());
        }
        return sIntance;
    }

    /**
     * 清除广告位数据
     */
    public void cleanPlacementId(String placementId) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                dbDao.cleanPlacementId(placementId);
            }
        });
    }

    /**
     * 对于过期数据进行清理
     */
    public void cleanUseLessData(long delay) {
        // Runs after delay milliseconds off the calling thread and passes today's day key to the
        // DAO's clean method.
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                //以今天的日期清理数据
                dbDao.clean(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
            }
        },delay);
    }

    /**
     * 获取单三方即将展示的广告信息
     */
    public PlacementImpressionBean.AdSourceImpressionInfo getAdUnitImpressionInfo(String placementId, String unitId) {
        // Both keys come from one clock read, so the day and hour keys cannot fall on opposite
        // sides of a midnight or hour boundary.
        long nowMill = System.currentTimeMillis();
        String dateFormat = mDateFormat.format(new Date(nowMill));
        String hourFormat = mHourFormat.format(new Date(nowMill));
        // The result may be null when this unit has no row yet, and saveForShow treats that as a
        // first show.
        return dbDao.queryAdsourceImpressionBean(placementId, unitId, dateFormat, hourFormat);
    }

    /**
     * 获取指定样式下的展示信息
     */
    public Map<String, PlacementImpressionBean> getFormatShowTime(int format) {
        long nowMill = System.currentTimeMillis();
        String dateFormat = mDateFormat.format(new Date(nowMill));
        String hourFormat = mHourFormat.format(new Date(nowMill));
        return dbDao.queryImpressionByFormat(format, dateFormat, hourFormat);
    }

    /**
     * 获取广告位信息
     */
    public PlacementImpressionBean getPlacementImpressionInfo(String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateFormat = mDateFormat.format(new Date(nowMill));
        String hourFormat = mHourFormat.format(new Date(nowMill));
        PlacementImpressionBean placementImpressionBean = dbDao.queryPlacementImpressionBean(placementId, dateFormat, hourFormat);
        // The result is cached even when it is null, so a later cache read returns null just as it
        // would on a miss.
        mCacheKeyMap.put(new CacheKey(placementId,dateFormat,hourFormat),placementImpressionBean);
        return placementImpressionBean;
    }

    public PlacementImpressionBean getPlacementImpressionInfoFromCache(String placementId) {
        long nowMill = System.currentTimeMillis();
        String dateFormat = mDateFormat.format(new Date(nowMill));
        String hourFormat = mHourFormat.format(new Date(nowMill));
        // Returns null unless getPlacementImpressionInfo ran for this placement during the current
        // hour.
        return mCacheKeyMap.get(new CacheKey(placementId,dateFormat,hourFormat));
    }



    /**
     * 记录展示行为
     */
    public void saveForShow(int format, String placementId, String unitId) {
        long nowMill = System.currentTimeMillis();
        String dateFormat = mDateFormat.format(new Date(nowMill));
        String hourFormat = mHourFormat.format(new Date(nowMill));
        PlacementImpressionBean.AdSourceImpressionInfo adSourceImpressionInfo = getAdUnitImpressionInfo(placementId, unitId);
        // First show for this unit. The empty record's null time keys make both checks below start
        // their counts at 1.
        if(adSourceImpressionInfo == null){
            adSourceImpressionInfo = new PlacementImpressionBean.AdSourceImpressionInfo();
            adSourceImpressionInfo.unitId = unitId;
        }
        // Example: a record with dayShowCount 3 and yesterday's key is reset to 1 with today's
        // key, while the same record with today's key becomes 4.
        if(!TextUtils.equals(dateFormat,adSourceImpressionInfo.dateTimeFormat)) {
            adSourceImpressionInfo.dayShowCount = 1;
            adSourceImpressionInfo.dateTimeFormat = dateFormat;
        }else {
            adSourceImpressionInfo.dayShowCount++;
        }

        // The hour is checked on its own, so in a new hour of the same day the hour count restarts
        // at 1 while the day count keeps climbing.
        if(!TextUtils.equals(hourFormat,adSourceImpressionInfo.hourTimeFormat)) {
            adSourceImpressionInfo.hourShowCount = 1;
            adSourceImpressionInfo.hourTimeFormat = hourFormat;
        }else {
            adSourceImpressionInfo.hourShowCount++;
        }
        adSourceImpressionInfo.showTime = nowMill;
        // The format is stored with the row, which is what allows getFormatShowTime to group
        // results by format.
        dbDao.insertOrUpdate(format,placementId,adSourceImpressionInfo);
        //刷新placement
        getPlacementImpressionInfo(placementId);

    }
}
