/*
 * Inserts one serialized report as a new row, keyed by its identifier, through the content
 * resolver at the report URI. It then logs the table in debug mode and lets ReportManager start an
 * upload if one is due.
 */
package app.recommend.blacklist;

import android.content.ContentValues;

import app.database.store.DataUris;
import app.database.store.RecordStore;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;

public class SaveReportTask implements Runnable {

    public final ReportManager manager;
    public final DBReportDataBean data;

    public SaveReportTask(ReportManager manager, DBReportDataBean dbReportDataBean) {
        this.manager = manager;
        data = dbReportDataBean;
    }

    @Override
    public void run() {
        RecordStore store = RecordStore.getInstance();
        DBReportDataBean data = this.data;
        // Shares the RecordStore class lock with the update and batch tasks, so their writes do
        // not interleave.
        synchronized (RecordStore.class) {
            try {
                ContentValues values = new ContentValues();
                values.put("identifier", data.getIdentifier());
                values.put("data", data.getData());
                store.context.getContentResolver().insert(DataUris.getInstance().reportUri, values);
                WMRLog.i("WMR_数据库", "插入数据成功");
                ReportManager.logDbData(manager);
                ReportManager.reportIfDue(manager);
            } catch (Exception exception) {
                // A failed insert is only logged; no upload check follows.
                exception.printStackTrace();
                WMRLog.i("WMR_数据库", "插入数据失败");
            }
        }
    }
}
