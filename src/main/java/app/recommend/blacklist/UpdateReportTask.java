/*
 * Replaces the JSON of an existing report row matched by identifier. When the table is empty or no
 * row matches, it falls back to posting a SaveReportTask instead. After a successful update it
 * logs the table in debug mode and asks ReportManager whether an upload is due.
 */
package app.recommend.blacklist;

import android.content.ContentValues;

import app.database.store.DataUris;
import app.database.store.RecordStore;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;

import java.util.List;

public class UpdateReportTask implements Runnable {

    public final ReportManager manager;
    public final DBReportDataBean data;

    public UpdateReportTask(ReportManager manager, DBReportDataBean dbReportDataBean) {
        this.manager = manager;
        data = dbReportDataBean;
    }

    @Override
    public void run() {
        // The empty check covers the whole table, not this identifier. With rows present but none
        // matching, the update changes nothing and the data is saved as an insert instead.
        List<DBReportDataBean> dbReportDataBeen = RecordStore.getInstance().queryReports();
        if (WMRCollectionUtil.isEmpty(dbReportDataBeen)) {
            // The fallback is posted as a new job rather than run here, so it takes its own turn
            // on the worker thread.
            WMRThreadUtil.postDbWorkThread(new SaveReportTask(manager, data));
            return;
        }
        RecordStore store = RecordStore.getInstance();
        DBReportDataBean data = this.data;
        // The emptiness query above runs before this lock is taken.
        synchronized (RecordStore.class) {
            try {
                ContentValues values = new ContentValues();
                values.put("data", data.getData());
                int count = store.context.getContentResolver()
                        .update(DataUris.getInstance().reportUri, values, "identifier = ?", new String[]{data.getIdentifier()});
                // With no matching row, the save task inserts the row and runs the upload check
                // itself, so returning here avoids doing that twice.
                if (count == 0) {
                    WMRThreadUtil.postDbWorkThread(new SaveReportTask(manager, data));
                    return;
                }
                WMRLog.i("WMR_数据库", "更新数据成功");
                ReportManager.logDbData(manager);
                ReportManager.reportIfDue(manager);
            } catch (Exception exception) {
                exception.printStackTrace();
                WMRLog.i("WMR_数据库", "更新数据失败");
            }
        }
    }
}
