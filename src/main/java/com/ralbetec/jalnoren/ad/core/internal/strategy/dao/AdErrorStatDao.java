/*
 * Records reported error keys with their messages. One shared instance per database helper runs
 * these queries, and each method is synchronized on that instance.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

/**
 * Error keys already reported with their message, so each message is sent once.
 */
public class AdErrorStatDao {
    private static volatile AdErrorStatDao sInstance;
    private final BaseDBHelper mHelper;

    private AdErrorStatDao(BaseDBHelper helper) {
        mHelper = helper;
    }

    public static AdErrorStatDao getInstance(BaseDBHelper helper) {
        // Double-checked creation. A call with a different helper replaces the shared instance,
        // while earlier callers keep the one they already hold.
        if (sInstance == null || sInstance.mHelper != helper) {
            synchronized (AdErrorStatDao.class) {
                if (sInstance == null || sInstance.mHelper != helper) {
                    sInstance = new AdErrorStatDao(helper);
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean exists(String errorKey) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(BaseDBHelper.TABLE_ERROR_STAT, new String[]{"errorKey"},
                "errorKey = ?", new String[]{String.valueOf(errorKey)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public synchronized void insert(String errorKey, String message) {
        ContentValues values = new ContentValues();
        values.put("errorKey", errorKey);
        values.put("message", message);
        // On a constraint conflict, SQLite's replace mode removes the old row and writes the new
        // message in its place.
        mHelper.getWritableDatabase().insertWithOnConflict(BaseDBHelper.TABLE_ERROR_STAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
