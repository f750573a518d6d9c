/*
 * Reads and writes the report_data and download_data tables through the app's ContentResolver,
 * using the Uris held by the DataUris singleton. Every method locks on the RecordStore class, the
 * same lock getInstance uses, so calls run one at a time. The context field must be set before any
 * call. Each method catches its own exceptions, prints them and returns what it has so far rather
 * than throwing.
 */
package app.database.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 记录数据表操作
 */
public class RecordStore {

    public static RecordStore instance;

    public Context context;
    public Gson gson = new Gson();

    public static RecordStore getInstance() {
        if (instance == null) {
            synchronized (RecordStore.class) {
                if (instance == null) {
                    instance = new RecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * 插入下载数据
     */
    public void insertDownload(int type, String uniqueId, long downloadId, String downloadUrl,
                               String path, String statsKey) {
        synchronized (RecordStore.class) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("type", type);
                cv.put("uniqueId", uniqueId);
                cv.put("downloadId", downloadId);
                cv.put("downloadUrl", downloadUrl);
                cv.put("path", path);
                cv.put("statsKey", statsKey);
                // downloadTime is stamped here in epoch milliseconds, and state is not written.
                cv.put("downloadTime", System.currentTimeMillis());
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(DataUris.getInstance().downloadUri, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有的上报数据
     */
    public List<DBReportDataBean> queryReports() {
        synchronized (RecordStore.class) {
            List<DBReportDataBean> beans = new ArrayList<>();
            try (Cursor cursor =
                         context.getContentResolver()
                                 .query(DataUris.getInstance().reportUri, null, null, null, null)) {
                // A null cursor or an empty table gives an empty list, never null. If a column is
                // missing, getColumnIndex gives -1 and getString throws, but the rows read before
                // that are still returned.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DBReportDataBean bean = new DBReportDataBean();
                        bean.setData(
                                cursor.getString(cursor.getColumnIndex("data")));
                        bean.setIdentifier(
                                cursor.getString(cursor.getColumnIndex("identifier")));
                        beans.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beans;
        }
    }

    /**
     * 获取最后一个下载数据
     */
    public DownloadBean queryDownload(int type, String uniqueId, String downloadUrl) {
        synchronized (RecordStore.class) {
            DownloadBean bean = null;
            String where = "type like ? and uniqueId like ?";
            String id = uniqueId;
            // An empty or null uniqueId switches the match to downloadUrl. For example, type 3
            // with uniqueId "" gives the where clause "type like ? and downloadUrl like ?" with
            // args {"3", downloadUrl}.
            if (TextUtils.isEmpty(uniqueId)) {
                where = "type like ? and downloadUrl like ?";
                id = downloadUrl;
            }
            // The values are matched with LIKE, so a % or _ inside the id acts as a wildcard.
            String[] values = new String[]{String.valueOf(type), id};
            try (Cursor cursor = context.getContentResolver().query(DataUris.getInstance().downloadUri,
                    null, where, values, null)) {
                // Only the last row of the result is read, in the order the provider returns it,
                // since no sort order is passed. Type and state are not copied into the bean, and
                // no match gives null.
                if (cursor != null && cursor.moveToLast()) {
                    bean = new DownloadBean();
                    bean.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                    bean.downloadId = cursor.getLong(cursor.getColumnIndex("downloadId"));
                    bean.downloadUrl =
                            cursor.getString(cursor.getColumnIndex("downloadUrl"));
                    bean.path = cursor.getString(cursor.getColumnIndex("path"));
                    bean.statsKey = cursor.getString(cursor.getColumnIndex("statsKey"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

}
