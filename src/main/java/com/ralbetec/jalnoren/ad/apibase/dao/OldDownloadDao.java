/*
 * Reads download records from an older storage layout. exists reports whether a database file
 * named after the table is on disk, and queryAll turns each row of that table into an
 * AdDownloadBean. Both methods are static and synchronized on the class, so a check and a read
 * never overlap. queryAll never returns null; on failure it returns whatever rows were copied
 * before the error, which may be none.
 */
package com.ralbetec.jalnoren.ad.apibase.dao;

import android.content.Context;
import android.database.Cursor;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 旧版本下载 Dao
 */
public class OldDownloadDao {

    /**
     * Tag supplier passed by method reference to LogUtil.e when reading fails; it returns the same
     * tag as the other supplier.
     */
    private static String getQueryErrorTag() {
        return "DownloadDao";
    }
    private static String getOtherErrorTag() {
        return "DownloadDao";
    }

    /**
     * 是否存在数据库
     */
    public static synchronized boolean exists(Context context) {
        try {
            // The table name doubles as the database file name, so this checks whether that file
            // exists; any exception is printed and treated as absent.
            return context.getDatabasePath(Table.TABLE_NAME).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询
     */
    public static synchronized List<AdDownloadBean> queryAll(Context context) {
        Cursor cursor = null;
        // The list is created before the try, so an empty table or a failed query still yields an
        // empty list rather than null.
        List<AdDownloadBean> arrayList = new ArrayList<>();

        try {

            cursor = AdDatabaseHelper.getDefault(context).query(Table.TABLE_NAME, null, null);
            if (cursor != null && (cursor.getCount() > 0)) {

                while (cursor.moveToNext()) {//移动到下一条记录
                    AdDownloadBean bean = new AdDownloadBean();

                    // Columns are looked up by name on each row, so the mapping does not depend on
                    // column order.
                    int type = cursor.getInt(cursor.getColumnIndex(Table.TYPE));
                    String uniqueId = cursor.getString(cursor.getColumnIndex(Table.UNIQUE_ID));
                    long downloadId = cursor.getLong(cursor.getColumnIndex(Table.DOWNLOAD_ID));
                    String downloadUrl = cursor.getString(cursor.getColumnIndex(Table.DOWNLOAD_URL));
                    String path = cursor.getString(cursor.getColumnIndex(Table.PATH));
                    int state = cursor.getInt(cursor.getColumnIndex(Table.STATE));
                    long downloadTime = cursor.getLong(cursor.getColumnIndex(Table.DOWNLOAD_TIME));
                    String startDownloadUrl = cursor.getString(cursor.getColumnIndex(Table.START_DOWNLOAD_URL));
                    String downloadedUrl = cursor.getString(cursor.getColumnIndex(Table.DOWNLOADED_URL));
                    String startInstallUrl = cursor.getString(cursor.getColumnIndex(Table.START_INSTALL_URL));
                    String installedUrl = cursor.getString(cursor.getColumnIndex(Table.INSTALLED_URL));

                    bean.type = type;
                    bean.uniqueId = uniqueId;
                    bean.downloadId = downloadId;
                    bean.downloadUrl = downloadUrl;
                    bean.path = path;
                    bean.state = state;
                    bean.downloadTime = downloadTime;
                    bean.startDownloadUrl = startDownloadUrl;
                    bean.downloadedUrl = downloadedUrl;
                    bean.startInstallUrl = startInstallUrl;
                    bean.installedUrl = installedUrl;

                    arrayList.add(bean);
                }

                cursor.close();
            }

        } catch (Exception e) {
            LogUtil.e(OldDownloadDao::getQueryErrorTag, e);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError stops the loop; a collection is requested and the rows read so
            // far are still returned.
            System.gc();
        } catch (Throwable e) {
            // Other throwables are logged under the second tag and never reach the caller.
            LogUtil.e(OldDownloadDao::getOtherErrorTag, e);
        } finally {
            // Closes the cursor when an error cut the loop short; the close has its own try, so a
            // failure there cannot escape.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return arrayList;
    }

    /**
     * Column names of the old table; TABLE_NAME is also the file name that exists checks.
     */
    public static class Table {
        public static final String TABLE_NAME = "AdDownloadBean";
        //自定义的广告位下载类型
        public static final String TYPE = "type";
        //自定义的唯一标记ID
        public static final String UNIQUE_ID = "uniqueId";
        //DownloadManager返回的下载ID
        public static final String DOWNLOAD_ID = "downloadId";
        //下载的url地址
        public static final String DOWNLOAD_URL = "downloadUrl";
        //下载的路径
        public static final String PATH = "path";
        //下载状态
        public static final String STATE = "state";
        //下载时间
        public static final String DOWNLOAD_TIME = "downloadTime";
        //开始下载监播组地址
        public static final String START_DOWNLOAD_URL = "startDownloadUrl";
        //下载完成监播组地址
        public static final String DOWNLOADED_URL = "downloadedUrl";
        //开始安装监播组地址
        public static final String START_INSTALL_URL = "startInstallUrl";
        //安装完成监播组地址
        public static final String INSTALLED_URL = "installedUrl";
    }
}
