/*
 * Rewrites the stored report rows from a ReportManager's in-memory caches and then hands the rows
 * to BatchSaveTask on the database thread. In immediate mode the main cache is emptied first.
 * Otherwise the pending entries are merged into the cache together with rows already stored. In
 * both modes every row at reportUri is deleted under the RecordStore class lock, and the delete
 * result drives a callback that either saves the rows or clears the reporting flag and calls the
 * exit listener.
 */
package app.recommend.blacklist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDeleteDbCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;

import app.database.store.DataUris;
import app.database.store.RecordStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportFlushTask implements Runnable {
    public final ReportManager manager;        // 外部缓存引用
    public final boolean immediate;           // 为true时清空已有缓存，否则将待处理数据合并进缓存
    public final IWMRExitListener exitListener; // 退出监听器
    public final long startTime;              // 任务开始时间

    public ReportFlushTask(ReportManager manager,
                           boolean immediate,
                           IWMRExitListener exitListener,
                           long startTime) {
        this.manager = manager;
        this.immediate = immediate;
        this.exitListener = exitListener;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (immediate) {
            manager.getCache().clear();
        } else {
            // With nothing pending there is nothing to write, so the flag is cleared and the exit
            // listener runs without touching the store.
            if (manager.getPendingCache().isEmpty()) {
                ReportManager.setReporting(manager, false);
                if (exitListener != null) {
                    exitListener.onExit();
                }
                return;
            }
            // Rows stored by an earlier run are not in the cache: they join it, so the delete below
            // does not lose them. A pending key's row is that pending entry's own.
            for (DBReportDataBean row : RecordStore.getInstance().queryReports()) {
                if (!manager.getCache().containsKey(row.getIdentifier()) && !manager.getPendingCache().containsKey(row.getIdentifier())) {
                    manager.getCache().put(row.getIdentifier(), ReportManager.getGson(manager).fromJson(row.getData(), ReportDataBean.class));
                }
            }
            // 将待处理数据合并进缓存：相同标识的合并，其余新增
            Map<String, ReportDataBean> newEntries = new HashMap<>();
            // A pending entry whose key is already cached is folded in through
            // ReportDataBean.merge. New keys are collected separately and added after the loop, so
            // the cache is not changed while its entry iterator is open.
            for (Map.Entry<String, ReportDataBean> pendingEntry : manager.getPendingCache().entrySet()) {
                boolean merged = false;
                Iterator<Map.Entry<String, ReportDataBean>> iterator = manager.getCache().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ReportDataBean> cacheEntry = iterator.next();
                    if (TextUtils.equals(cacheEntry.getKey(), pendingEntry.getKey())) {
                        cacheEntry.getValue().merge(pendingEntry.getValue());
                        merged = true;
                        break;
                    }
                }
                if (!merged) {
                    newEntries.put(pendingEntry.getKey(), pendingEntry.getValue());
                }
            }
            manager.getCache().putAll(newEntries);
            // Pending is cleared only after every value it held at the loop was either merged or
            // moved, so none of those values are dropped.
            manager.getPendingCache().clear();
        }
        // 2. 删除所有缓存数据
        RecordStore store = RecordStore.getInstance();
        // The callback is invoked directly below rather than by the store, so its save step is
        // posted while the RecordStore class lock is still held.
        IDeleteDbCallback deleteCallback = new IDeleteDbCallback() {
            @Override
            public void onDeleteComplete(long delRow) {
                WMRLog.i("WMR_数据库", "删除数据成功");

                ReportManager.logDbData(manager);
                WMRLog.i("WMR_数据库", "删除结束，耗时：" + (System.currentTimeMillis() - startTime));

                if (immediate) {
                    // 检查是否有新加入的pending 数据
                    if(!manager.getPendingCache().isEmpty()){
                        manager.getCache().putAll(manager.getPendingCache());
                        manager.getPendingCache().clear();

                        // 3. 批量保存缓存数据
                        List<DBReportDataBean> list = new ArrayList<>();
                        for (Map.Entry<String, ReportDataBean> entry : manager.getCache().entrySet()) {
                            DBReportDataBean cacheBean = new DBReportDataBean();
                            cacheBean.setIdentifier(entry.getKey());
                            cacheBean.setData(ReportManager.getGson(manager).toJson(entry.getValue()));
                            list.add(cacheBean);
                        }
                        WMRThreadUtil.postDbWorkThread(new BatchSaveTask(manager,list, exitListener));
                    }else {
                        ReportManager.setReporting(manager, false);
                        if (exitListener != null) {
                            exitListener.onExit();
                        }
                    }
                } else {
                    // 3. 批量保存缓存数据
                    List<DBReportDataBean> list = new ArrayList<>();
                    // The merged cache is always written back here, because every row was just
                    // deleted.
                    for (Map.Entry<String, ReportDataBean> entry : manager.getCache().entrySet()) {
                        DBReportDataBean cacheBean = new DBReportDataBean();
                        cacheBean.setIdentifier(entry.getKey());
                        cacheBean.setData(ReportManager.getGson(manager).toJson(entry.getValue()));
                        list.add(cacheBean);
                    }
                    WMRLog.i("WMR_数据库","reportFail:" + new Gson().toJson(list));
                    WMRThreadUtil.postDbWorkThread(new BatchSaveTask(manager,list, exitListener));

                }
            }

            @Override
            public void onAsyncOperateFailed() {
                // On a failed delete nothing is saved: reporting ends and the exit listener runs,
                // while the cache keeps its merged contents.
                WMRLog.i("WMR_数据库", "删除数据失败");
                ReportManager.setReporting(manager, false);
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        };
        // Other blocks that synchronize on RecordStore.class wait until this delete and the
        // posting of the save are both done.
        synchronized (RecordStore.class) {
            try {
                // A null selection deletes all rows at reportUri. The returned row count is
                // only passed to the callback and is never checked.
                deleteCallback.onDeleteComplete(store.context.getContentResolver()
                        .delete(DataUris.getInstance().reportUri, null, null));
            } catch (Exception e) {
                // Any exception from the resolver call is routed to the failure path.
                e.printStackTrace();
                deleteCallback.onAsyncOperateFailed();
            }
        }
    }

}
