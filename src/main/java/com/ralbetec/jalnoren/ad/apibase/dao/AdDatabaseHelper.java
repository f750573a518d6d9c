/*
 * Gives access to the old download database for reading, through a double-checked singleton built
 * on the application context. Its query method reads rows. onCreate runs only when the database
 * file does not exist yet. It then creates the old table empty, so a query finds no rows instead
 * of failing. onUpgrade does nothing because the version stays 1.
 */
package com.ralbetec.jalnoren.ad.apibase.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database of older versions (file "AdDownloadBean"), read once to move its rows.
 */
public class AdDatabaseHelper extends SQLiteOpenHelper {
    /**
     * volatile, so the double-checked lookup sees a fully built instance.
     */
    private static volatile AdDatabaseHelper sDefault;

    private AdDatabaseHelper(Context context) {
        // The table name is also used as the database file name, at version 1 with no cursor
        // factory.
        super(context, OldDownloadDao.Table.TABLE_NAME, null, 1);
    }

    public static AdDatabaseHelper getDefault(Context context) {
        if (sDefault == null) {
            synchronized (AdDatabaseHelper.class) {
                if (sDefault == null) {
                    // Holding the application context keeps the singleton from retaining an
                    // activity.
                    sDefault = new AdDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sDefault;
    }

    public Cursor query(String table, String[] columns, String selection) {
        // The caller owns the returned cursor and must close it. No selection args, grouping or
        // ordering are applied.
        return getReadableDatabase().query(table, columns, selection, null, null, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names come from OldDownloadDao.Table, so they match what the reading code asks
        // for.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + OldDownloadDao.Table.TABLE_NAME + " ("
                + OldDownloadDao.Table.TYPE + " INTEGER, " + OldDownloadDao.Table.UNIQUE_ID + " TEXT, "
                + OldDownloadDao.Table.DOWNLOAD_ID + " INTEGER, " + OldDownloadDao.Table.DOWNLOAD_URL + " TEXT, "
                + OldDownloadDao.Table.PATH + " TEXT, " + OldDownloadDao.Table.STATE + " INTEGER, "
                + OldDownloadDao.Table.DOWNLOAD_TIME + " INTEGER, " + OldDownloadDao.Table.START_DOWNLOAD_URL + " TEXT, "
                + OldDownloadDao.Table.DOWNLOADED_URL + " TEXT, " + OldDownloadDao.Table.START_INSTALL_URL + " TEXT, "
                + OldDownloadDao.Table.INSTALLED_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
