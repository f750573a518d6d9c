/*
 * Runs as a job that saves a whole list as a single row. The list becomes one JSON string,
 * inserted through the content resolver at the store's cache URI rather than the per-report URI.
 * Whether the insert succeeds or fails, it then clears the manager's reporting flag and calls the
 * exit listener if one was given.
 */
package app.recommend.blacklist;

import android.content.ContentValues;

import app.database.store.DataUris;
import app.database.store.RecordStore;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;

import java.util.List;

/**
 * Writes the given reports in one batch, then ends the reporting cycle.
 */
public class BatchSaveTask implements Runnable {

    public final ReportManager manager;
    public final List list;
    public final IWMRExitListener listener;

    public BatchSaveTask(ReportManager manager, List reportIds, IWMRExitListener listener) {
        this.manager = manager;
        list = reportIds;
        this.listener = listener;
    }

    @Override
    public void run() {
        RecordStore store = RecordStore.getInstance();
        List list = this.list;
        // Takes the same RecordStore class lock as the save and update tasks, so their writes run
        // one at a time; the listener is also called while the lock is held.
        synchronized (RecordStore.class) {
            try {
                ContentValues values = new ContentValues();
                if (store.gson == null) {
                    store.gson = new Gson();
                }
                values.put("report_multi_data", store.gson.toJson(list));
                store.context.getContentResolver().insert(DataUris.getInstance().cacheUri, values);
                WMRLog.i("WMR_数据库", "批量插入数据成功");
                ReportManager.logDbData(manager);
                ReportManager.setReporting(manager, false);

                if (listener != null) {
                    listener.onExit();
                }
            } catch (Exception exception) {
                // A failed insert is only logged, not retried; the flag is still cleared so the
                // next reportData call is not refused.
                exception.printStackTrace();
                WMRLog.i("WMR_数据库", "批量插入数据失败");
                ReportManager.setReporting(manager, false);

                if (listener != null) {
                    listener.onExit();
                }
            }
        }
    }
}
