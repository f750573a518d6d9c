/*
 * Stores per-unit show counters, one row per placement and unit pair, and rebuilds per-placement
 * beans from them on read. The query helper groups rows by placement id, appends each unit's info
 * to its placement bean, and adds a unit's day count only when its stored day key equals the given
 * day key, and its hour count only when its hour key equals the given hour key. Counters written
 * in an earlier day or hour therefore add nothing to the placement totals. Writes use
 * update-then-insert per unit, and two delete methods remove one placement's rows or the rows of
 * past days.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows of each unit of each placement by day and hour; a placement's shows are the sum of its
 * units'.
 */
public class PlacementImpressionDao {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile PlacementImpressionDao sInstance;
    private final BaseDBHelper mHelper;

    private PlacementImpressionDao(BaseDBHelper helper) {
        mHelper = helper;
    }

    public static PlacementImpressionDao getInstance(BaseDBHelper helper) {
        // A different helper replaces the shared instance; only calls on the same instance share
        // its lock.
        if (sInstance == null || sInstance.mHelper != helper) {
            synchronized (PlacementImpressionDao.class) {
                if (sInstance == null || sInstance.mHelper != helper) {
                    sInstance = new PlacementImpressionDao(helper);
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored shows of the unit, with the day and hour they were counted in; null if none.
     */
    public synchronized PlacementImpressionBean.AdSourceImpressionInfo queryAdsourceImpressionBean(String placementId, String unitId,
                                                                                                     String dateKey, String hourKey) {
        // The selection matches on the key alone, so the row comes back with whatever day and hour
        // keys it was last written with; the primary key allows at most one match.
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_IMPRESSION, null,
                "placementId = ? AND unitId = ?", new String[]{nonNull(placementId), nonNull(unitId)}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * Today's and this hour's shows of the placement with its units; null when it has none stored.
     */
    public synchronized PlacementImpressionBean queryPlacementImpressionBean(String placementId, String dateKey, String hourKey) {
        // Rows store placement ids through nonNull, so looking up nonNull(placementId) finds the
        // group built from them.
        Map<String, PlacementImpressionBean> map = query("placementId = ?", new String[]{nonNull(placementId)}, dateKey, hourKey);
        return map.get(nonNull(placementId));
    }

    /**
     * The same for every placement of a format, keyed by placement id.
     */
    public synchronized Map<String, PlacementImpressionBean> queryImpressionByFormat(int format, String dateKey, String hourKey) {
        // Each placement of the format gets one entry; the HashMap has no defined order.
        return query("format = ?", new String[]{String.valueOf(format)}, dateKey, hourKey);
    }

    private Map<String, PlacementImpressionBean> query(String selection, String[] args, String dateKey, String hourKey) {
        Map<String, PlacementImpressionBean> map = new HashMap<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_IMPRESSION, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                String placementId = cursor.getString(cursor.getColumnIndexOrThrow("placementId"));
                // The first row seen for a placement creates its bean, and later rows for the same
                // placement add to it.
                PlacementImpressionBean bean = map.get(placementId);
                if (bean == null) {
                    bean = new PlacementImpressionBean();
                    bean.placementId = placementId;
                    map.put(placementId, bean);
                }
                PlacementImpressionBean.AdSourceImpressionInfo info = read(cursor);
                bean.adSourceImpressionInfoList.add(info);
                // With day key "D", a unit row holding day "D" and 3 shows and another holding an
                // older day key with 5 shows give a day total of 3; TextUtils.equals treats two
                // nulls as equal.
                if (TextUtils.equals(dateKey, info.dateTimeFormat)) {
                    bean.dayShowCount += info.dayShowCount;
                }
                if (TextUtils.equals(hourKey, info.hourTimeFormat)) {
                    bean.hourShowCount += info.hourShowCount;
                }
            }
        }
        return map;
    }

    public synchronized void insertOrUpdate(int format, String placementId, PlacementImpressionBean.AdSourceImpressionInfo info) {
        ContentValues values = new ContentValues();
        values.put("dateTimeFormat", info.dateTimeFormat);
        values.put("hourTimeFormat", info.hourTimeFormat);
        values.put("dayShowCount", info.dayShowCount);
        values.put("hourShowCount", info.hourShowCount);
        values.put("showTime", info.showTime);
        // Both key parts go through nonNull so the update's WHERE and the inserted row use the
        // same "" for null ids.
        String[] key = new String[]{nonNull(placementId), nonNull(info.unitId)};
        // An update count of 0 means no row has this key yet, so format and key columns are added
        // and a row inserted; an existing row keeps its format.
        int rows = mHelper.getWritableDatabase().update(BaseDBHelper.TABLE_IMPRESSION, values, "placementId = ? AND unitId = ?", key);
        if (rows == 0) {
            values.put("format", format);
            values.put("placementId", key[0]);
            values.put("unitId", key[1]);
            mHelper.getWritableDatabase().insert(BaseDBHelper.TABLE_IMPRESSION, null, values);
        }
    }

    public synchronized void cleanPlacementId(String placementId) {
        // Removes every unit row of the placement, so later queries for it return null until new
        // shows are stored.
        mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_IMPRESSION, "placementId = ?", new String[]{nonNull(placementId)});
    }

    /**
     * Drops the rows last counted on another day than today.
     */
    public synchronized void clean(String todayKey) {
        // Without IFNULL, a row with a null day key would compare as NULL rather than true and
        // survive every clean.
        mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_IMPRESSION, "IFNULL(dateTimeFormat, '') != ?", new String[]{nonNull(todayKey)});
    }

    /**
     * Reads the unit id, both keys, both counters and the last show time; placement id is read
     * separately by query.
     */
    private static PlacementImpressionBean.AdSourceImpressionInfo read(Cursor cursor) {
        PlacementImpressionBean.AdSourceImpressionInfo info = new PlacementImpressionBean.AdSourceImpressionInfo();
        info.unitId = cursor.getString(cursor.getColumnIndexOrThrow("unitId"));
        info.dateTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("dateTimeFormat"));
        info.hourTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("hourTimeFormat"));
        info.dayShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("dayShowCount"));
        info.hourShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("hourShowCount"));
        info.showTime = cursor.getLong(cursor.getColumnIndexOrThrow("showTime"));
        return info;
    }

    /**
     * Maps null to "" to match how ids are stored.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
