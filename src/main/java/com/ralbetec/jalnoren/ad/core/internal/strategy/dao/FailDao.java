/*
 * Keeps hourly request and show counters in the fail table, one row per placement and unit pair
 * under the table's composite primary key. Reads fetch a single row by placement, unit and day
 * key, or all rows of a format whose hour key matches, each turned into a FailBean by read. Writes
 * use update-then-insert, and clean removes rows whose day key is not today's. Null ids are stored
 * and matched as "" through nonNull.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hourly request and show counts of placements (unitId "") and their units, one row each.
 */
public class FailDao {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile FailDao sInstance;
    private final BaseDBHelper mHelper;

    private FailDao(BaseDBHelper helper) {
        mHelper = helper;
    }

    public static FailDao getInstance(BaseDBHelper helper) {
        // A different helper replaces the shared instance; only calls on the same instance share
        // its lock.
        if (sInstance == null || sInstance.mHelper != helper) {
            synchronized (FailDao.class) {
                if (sInstance == null || sInstance.mHelper != helper) {
                    sInstance = new FailDao(helper);
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored counts of the placement (unitId "") or unit, with the day and hour they belong
     * to; null when none is stored for today.
     */
    public synchronized FailBean queryFailBean(String placementId, String unitId, String dateKey, String hourKey) {
        // The primary key allows at most one row per placement and unit, so moveToFirst reads the
        // only possible match.
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_FAIL, null,
                "placementId = ? AND unitId = ? AND dateTimeFormat = ?",
                new String[]{nonNull(placementId), nonNull(unitId), nonNull(dateKey)}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * This hour's counts of the placements of a format and their units, keyed "placementId_unitId"
     * ("placementId_" for the placement itself).
     */
    public synchronized Map<String, FailBean> queryFailInfoByFormat(int format, String dateKey, String hourKey) {
        Map<String, FailBean> map = new HashMap<>();
        // Filters on the hour key, not the day key, so only counters last written in that hour are
        // returned.
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_FAIL, null,
                "format = ? AND hourTimeFormat = ?", new String[]{String.valueOf(format), nonNull(hourKey)}, null, null, null)) {
            while (cursor.moveToNext()) {
                FailBean bean = read(cursor);
                // Placement "p1" with unit "u2" is keyed "p1_u2", and its placement row, stored
                // with unitId "", is keyed "p1_".
                map.put(bean.placementId + "_" + nonNull(bean.unitId), bean);
            }
        }
        return map;
    }

    /**
     * Stores the counts; a row that exists keeps its format.
     */
    public synchronized void insertOrUpdate(int format, String placementId, FailBean bean) {
        ContentValues values = new ContentValues();
        values.put("dateTimeFormat", bean.dateTimeFormat);
        values.put("hourTimeFormat", bean.hourTimeFormat);
        values.put("hourPlacementRequestCount", bean.hourPlacementRequestCount);
        values.put("hourSourceRequestCount", bean.hourSourceRequestCount);
        values.put("hourSourceShowCount", bean.hourSourceShowCount);
        // Both key parts go through nonNull so the update's WHERE and the inserted row use the
        // same "" for null ids.
        String[] key = new String[]{nonNull(placementId), nonNull(bean.unitId)};
        // An update count of 0 means no row has this key yet, so a new row is inserted; the
        // synchronized method keeps the two steps together for calls on this instance.
        int rows = mHelper.getWritableDatabase().update(BaseDBHelper.TABLE_FAIL, values, "placementId = ? AND unitId = ?", key);
        if (rows == 0) {
            values.put("format", format);
            values.put("placementId", key[0]);
            values.put("unitId", key[1]);
            mHelper.getWritableDatabase().insert(BaseDBHelper.TABLE_FAIL, null, values);
        }
    }

    /**
     * Drops the rows of other days than today.
     */
    public synchronized void clean(String todayKey) {
        // Without IFNULL, a row with a null day key would compare as NULL rather than true and
        // survive every clean.
        mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_FAIL, "IFNULL(dateTimeFormat, '') != ?", new String[]{nonNull(todayKey)});
    }

    /**
     * Reads only the id, key and counter columns; format is not copied into the bean.
     */
    private static FailBean read(Cursor cursor) {
        FailBean bean = new FailBean();
        bean.placementId = cursor.getString(cursor.getColumnIndexOrThrow("placementId"));
        bean.unitId = cursor.getString(cursor.getColumnIndexOrThrow("unitId"));
        bean.dateTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("dateTimeFormat"));
        bean.hourTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("hourTimeFormat"));
        bean.hourPlacementRequestCount = cursor.getInt(cursor.getColumnIndexOrThrow("hourPlacementRequestCount"));
        bean.hourSourceRequestCount = cursor.getInt(cursor.getColumnIndexOrThrow("hourSourceRequestCount"));
        bean.hourSourceShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("hourSourceShowCount"));
        return bean;
    }

    /**
     * Maps null to "" to match how ids are stored.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
