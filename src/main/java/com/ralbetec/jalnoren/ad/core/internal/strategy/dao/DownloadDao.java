/*
 * Stores ad download records in the download table of BaseDBHelper's database and reads them back
 * as AdDownloadBean objects. The enqueue-time insert first deletes any earlier row with the same
 * type, unique id and url, then writes a fresh bean stamped with the current time, so a repeated
 * enqueue through it replaces the old row rather than adding a second. Later steps find a row by
 * DownloadManager id to update or delete it, or by type, unique id and url to look it up. Every
 * public method synchronizes on the instance, and null unique ids and urls are matched as "" on
 * both sides.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad downloads started through the system DownloadManager.
 */
public class DownloadDao {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile DownloadDao sInstance;
    private final BaseDBHelper mHelper;

    private DownloadDao(BaseDBHelper helper) {
        mHelper = helper;
    }

    public static DownloadDao getInstance(BaseDBHelper helper) {
        // Passing a helper other than the one held replaces the shared instance, so callers that
        // pass the same helper share one instance and its lock; the synchronized methods only
        // serialize calls made on the same instance.
        if (sInstance == null || sInstance.mHelper != helper) {
            synchronized (DownloadDao.class) {
                if (sInstance == null || sInstance.mHelper != helper) {
                    sInstance = new DownloadDao(helper);
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes every column except _id, which SQLite assigns; the result is the new row id, or -1
     * when SQLiteDatabase.insert fails.
     */
    public synchronized long insert(AdDownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put("type", bean.type);
        values.put("uniqueId", bean.uniqueId);
        values.put("downloadId", bean.downloadId);
        values.put("downloadUrl", bean.downloadUrl);
        values.put("path", bean.path);
        values.put("state", bean.state);
        values.put("downloadTime", bean.downloadTime);
        values.put("startDownloadUrl", bean.startDownloadUrl);
        values.put("downloadedUrl", bean.downloadedUrl);
        values.put("startInstallUrl", bean.startInstallUrl);
        values.put("installedUrl", bean.installedUrl);
        return mHelper.getWritableDatabase().insert(BaseDBHelper.TABLE_DOWNLOAD, null, values);
    }

    /**
     * Records a download just enqueued: its unique id, DownloadManager id, file path and url, and
     * the report links of its bean.
     */
    public synchronized long insert(int type, String uniqueId, long downloadId, String path, String downloadUrl, SystemDownloadBean downloadBean) {
        // The old row must go first, or the lookup by type, unique id and url would return the
        // older of two matching rows until it was removed.
        delete(type, uniqueId, downloadUrl);
        AdDownloadBean bean = new AdDownloadBean();
        bean.type = type;
        bean.uniqueId = uniqueId;
        bean.downloadId = downloadId;
        bean.path = path;
        bean.downloadUrl = downloadUrl;
        bean.downloadTime = System.currentTimeMillis();
        // With a null bean the four report link columns are stored as null.
        if (downloadBean != null) {
            bean.startDownloadUrl = downloadBean.startDownloadUrl;
            bean.downloadedUrl = downloadBean.downloadedUrl;
            bean.startInstallUrl = downloadBean.startInstallUrl;
            bean.installedUrl = downloadBean.installedUrl;
        }
        return insert(bean);
    }

    private void delete(int type, String uniqueId, String downloadUrl) {
        // IFNULL turns stored nulls into "", and nonNull turns null arguments into "", so a null
        // unique id matches rows stored with either null or "".
        mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_DOWNLOAD, "type = ? AND IFNULL(uniqueId, '') = ? AND IFNULL(downloadUrl, '') = ?",
                new String[]{String.valueOf(type), nonNull(uniqueId), nonNull(downloadUrl)});
    }

    /**
     * Drops the record of this DownloadManager id.
     */
    public synchronized int delete(int type, long downloadId) {
        // Returns the number of rows removed, 0 when no row has that id for the type.
        return mHelper.getWritableDatabase().delete(BaseDBHelper.TABLE_DOWNLOAD, "type = ? AND downloadId = ?",
                new String[]{String.valueOf(type), String.valueOf(downloadId)});
    }

    /**
     * Matches on downloadId alone, whatever the type; the keys of values must be column names of
     * the download table.
     */
    public synchronized int updateAdDownloadBean(long downloadId, ContentValues values) {
        return mHelper.getWritableDatabase().update(BaseDBHelper.TABLE_DOWNLOAD, values, "downloadId = ?",
                new String[]{String.valueOf(downloadId)});
    }

    /**
     * The latest record of this type, unique id and url; null when there is none.
     */
    public synchronized AdDownloadBean queryAdDownloadBean(int type, String uniqueId, String downloadUrl) {
        // query orders by _id, which grows with each insert, so the last element is the most
        // recently inserted match.
        List<AdDownloadBean> list = query("type = ? AND IFNULL(uniqueId, '') = ? AND IFNULL(downloadUrl, '') = ?",
                new String[]{String.valueOf(type), nonNull(uniqueId), nonNull(downloadUrl)});
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized List<AdDownloadBean> queryAll() {
        return query(null, null);
    }

    /**
     * A null selection with null args returns every row; the cursor is closed by
     * try-with-resources even if a read throws.
     */
    private List<AdDownloadBean> query(String selection, String[] args) {
        List<AdDownloadBean> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.query(BaseDBHelper.TABLE_DOWNLOAD, null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                AdDownloadBean bean = new AdDownloadBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                bean.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                bean.uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("uniqueId"));
                bean.downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("downloadId"));
                bean.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl"));
                bean.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                bean.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                bean.downloadTime = cursor.getLong(cursor.getColumnIndexOrThrow("downloadTime"));
                bean.startDownloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("startDownloadUrl"));
                bean.downloadedUrl = cursor.getString(cursor.getColumnIndexOrThrow("downloadedUrl"));
                bean.startInstallUrl = cursor.getString(cursor.getColumnIndexOrThrow("startInstallUrl"));
                bean.installedUrl = cursor.getString(cursor.getColumnIndexOrThrow("installedUrl"));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Maps null to "" so it can be bound as an SQL argument and compared with the IFNULL side of
     * the selection.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
