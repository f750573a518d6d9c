/*
 * Exposes a SQLCipher-encrypted database through a ContentProvider, with three URI paths mapped to
 * two tables; the report_multi_data path takes a JSON list and inserts its rows into report_data
 * in one transaction. onCreate registers the paths and starts DbInitTask on a background thread.
 * Every query, insert, update and delete goes through db(), which runs the same task on the
 * calling thread while the ready flag is false or no database is set.
 */
package com.ralbetec.jalnoren.wmrecommend.core.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMD5Util;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;

import net.sqlcipher.database.SQLiteDatabase;

import app.database.init.DbInitTask;
import app.database.store.CipherDbHelper;
import app.database.store.DataUris;

import java.util.List;

/**
 * 统计数据与下载记录的加密数据库，路径 report_data、report_multi_data（批量写入 report_data）、download_data
 */
public class WMRContentProvider extends ContentProvider {
    private static final int REPORT_DATA = 1;
    private static final int REPORT_MULTI_DATA = 2;
    private static final int DOWNLOAD_DATA = 3;

    /**
     * Public, and paired with the static setDbReady, so code outside this class can supply the
     * database and the ready flag.
     */
    public SQLiteDatabase database;
    private boolean dbReady;
    private UriMatcher matcher;

    public static void setDbReady(WMRContentProvider provider, boolean ready) {
        provider.dbReady = ready;
    }

    @Override
    public boolean onCreate() {
        String authority = DataUris.getAuthority(getContext());
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "report_data", REPORT_DATA);
        matcher.addURI(authority, "report_multi_data", REPORT_MULTI_DATA);
        matcher.addURI(authority, "download_data", DOWNLOAD_DATA);
        // Setup runs on its own thread so onCreate does not wait for the database to open.
        new Thread(new DbInitTask(this)).start();
        return true;
    }

    public SQLiteDatabase getDatabase() {
        // The password comes from WMRMD5Util.MD5Encode applied to the package name, so every open
        // in this app uses the same password.
        return CipherDbHelper.getInstance(getContext())
                .getWritableDatabase(WMRMD5Util.MD5Encode(getContext().getPackageName()));
    }

    /**
     * 初始化任务还没跑完时，在当前线程上完成初始化
     */
    private synchronized SQLiteDatabase db() {
        // synchronized, so a caller arriving while setup is pending waits here; if still not
        // ready, setup runs inline before the database is returned.
        if (!dbReady || database == null) {
            new DbInitTask(this).run();
        }
        return database;
    }

    /**
     * Unknown paths throw IllegalArgumentException, and both report paths resolve to report_data.
     */
    private String table(Uri uri) {
        switch (matcher.match(uri)) {
            case REPORT_DATA:
            case REPORT_MULTI_DATA:
                return "report_data";
            case DOWNLOAD_DATA:
                return "download_data";
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = db();
        // The batch path reads its list from the single value under the key report_multi_data,
        // instead of inserting the values as a row.
        if (matcher.match(uri) == REPORT_MULTI_DATA) {
            List<DBReportDataBean> list = new Gson().fromJson(values.getAsString("report_multi_data"),
                    new TypeToken<List<DBReportDataBean>>() {
                    }.getType());
            db.beginTransaction();
            try {
                // A null list, from a missing or JSON-null value, still commits an empty
                // transaction and logs 0.
                if (list != null) {
                    for (DBReportDataBean bean : list) {
                        ContentValues row = new ContentValues();
                        row.put("identifier", bean.getIdentifier());
                        row.put("data", bean.getData());
                        db.insert("report_data", null, row);
                    }
                }
                // Marking success before endTransaction commits all rows together; an exception in
                // the loop skips this line, so endTransaction rolls every row back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            WMRLog.i("WMR_数据库", "批量写入:" + (list == null ? 0 : list.size()));
            // A batch insert returns the request URI unchanged, with no row id appended.
            return uri;
        }
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table(uri), values, selection, selectionArgs);
    }
}
