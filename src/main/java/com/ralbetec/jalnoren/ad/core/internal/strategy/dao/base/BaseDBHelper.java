/*
 * Opens the SDK's single SQLite file through SQLiteOpenHelper and creates its five tables the
 * first time it is opened. One process-wide instance is built from the application context and
 * handed to the DAOs, whose getInstance methods take this helper. The table name constants are the
 * only names the DAOs use to reach the tables.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad SDK's database: downloads, stats batches, error keys, hourly failure counts and
 * placement impressions.
 */
public class BaseDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "jalnoren_ad_sdk.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in the
     * database file.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_DOWNLOAD = "ad_download";
    public static final String TABLE_STAT = "ad_stat";
    public static final String TABLE_ERROR_STAT = "ad_error_stat";
    public static final String TABLE_FAIL = "ad_fail";
    public static final String TABLE_IMPRESSION = "ad_impression";

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile BaseDBHelper sInstance;

    private BaseDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static BaseDBHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaseDBHelper.class) {
                if (sInstance == null) {
                    // Holds the application context rather than the caller's, so no Activity is
                    // kept alive; only the first call's context is used.
                    sInstance = new BaseDBHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only when the database file does not exist yet, so later changes to these statements do
     * not reach databases already on disk.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives rising _id values, which DownloadDao relies on when it orders by _id
        // to find the latest record.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, uniqueId TEXT,"
                + " downloadId INTEGER, downloadUrl TEXT, path TEXT, state INTEGER, downloadTime INTEGER,"
                + " startDownloadUrl TEXT, downloadedUrl TEXT, startInstallUrl TEXT, installedUrl TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STAT + " (id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ERROR_STAT + " (errorKey TEXT PRIMARY KEY, message TEXT)");
        // The composite primary key (placementId, unitId) allows one row per pair, which is why
        // the DAOs upsert by update-then-insert.
        db.execSQL("CREATE TABLE " + TABLE_FAIL + " (format INTEGER, placementId TEXT, unitId TEXT, dateTimeFormat TEXT,"
                + " hourTimeFormat TEXT, hourPlacementRequestCount INTEGER, hourSourceRequestCount INTEGER,"
                + " hourSourceShowCount INTEGER, PRIMARY KEY (placementId, unitId))");
        db.execSQL("CREATE TABLE " + TABLE_IMPRESSION + " (format INTEGER, placementId TEXT, unitId TEXT, dateTimeFormat TEXT,"
                + " hourTimeFormat TEXT, dayShowCount INTEGER, hourShowCount INTEGER, showTime INTEGER,"
                + " PRIMARY KEY (placementId, unitId))");
    }

    /**
     * Called by SQLiteOpenHelper when DB_VERSION is higher than the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
