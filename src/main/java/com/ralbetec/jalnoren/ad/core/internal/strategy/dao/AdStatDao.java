/*
 * Stores each pending stats batch as one row: the bean's id plus its Gson JSON. insertOrUpdate
 * writes a batch, queryAll reads every batch back, and delete removes one by its id. There is one
 * shared instance per database helper, and every method is synchronized on it.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stats batches waiting for upload, kept as JSON by their id.
 */
public class AdStatDao {
    private static volatile AdStatDao sInstance;
    private final BaseDBHelper mHelper;
    private final Gson mGson = new Gson();

    private AdStatDao(BaseDBHelper helper) {
        mHelper = helper;
    }

    public static AdStatDao getInstance(BaseDBHelper helper) {
        // Same double-checked pattern: a different helper replaces the shared instance.
        if (sInstance == null || sInstance.mHelper != helper) {
            synchronized (AdStatDao.class) {
                if (sInstance == null || sInstance.mHelper != helper) {
                    sInstance = new AdStatDao(helper);
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean exists(String id) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_STAT, new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The whole bean is serialized again on every call. On a conflict the old row is replaced, so
     * repeated saves of one batch keep only the latest counts.
     */
    public synchronized void insertOrUpdate(AdStatBean stat) {
        ContentValues values = new ContentValues();
        values.put("id", stat.id);
        values.put("data", mGson.toJson(stat));
        mHelper.getWritableDatabase().insertWithOnConflict(BaseDBHelper.TABLE_STAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<AdStatBean> queryAll() {
        List<AdStatBean> list = new ArrayList<>();
        // No ordering is requested, so batches come back in the order the query returns them.
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_STAT, new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Gson gives null for a null or empty column, and such rows are skipped rather
                // than added as empty beans.
                AdStatBean bean = mGson.fromJson(cursor.getString(0), AdStatBean.class);
                if (bean != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Returns the number of rows removed: 0 for a null bean or an id with no row.
     */
    public synchronized int delete(AdStatBean stat) {
        if (stat == null) {
            return 0;
        }
        return mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_STAT, "id = ?", new String[]{String.valueOf(stat.id)});
    }
}
