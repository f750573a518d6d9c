/*
 * Handles download events for one RecommendTask and keeps its download queue moving one entry at a
 * time. start only logs. Success and failure both log, drop the queue head with
 * removeFirstDownload and call startDownload for the next entry. A failed download is not retried
 * in the same run, and the chain stops once the task's queue is empty.
 */
package app.recommend.task;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownloadCallback;

public class RecommendDownloadCallback implements IDownloadCallback {
    public final RecommendTask task;

    public RecommendDownloadCallback(RecommendTask task){
        this.task = task;
    }
    @Override
    public void fail(RecommendsBean bean, String errorCode, String errorMsg) {
        WMRLog.i(task.getLogTag(),"download fail:"+ task.gson.toJson(bean));
        WMRLog.i(task.getLogTag(),"download fail errorMsg:"+ errorMsg);
        WMRLog.i(task.getLogTag(),"download fail errorCode:"+ errorCode);
        task.removeFirstDownload();
        task.startDownload();
    }

    @Override
    public void start(RecommendsBean bean) {
        WMRLog.i(task.getLogTag(),"download start:"+ task.gson.toJson(bean));
    }

    @Override
    public void success(RecommendsBean bean) {
        WMRLog.i(task.getLogTag(),"download success:"+ task.gson.toJson(bean));
        task.removeFirstDownload();
        task.startDownload();
    }
}
