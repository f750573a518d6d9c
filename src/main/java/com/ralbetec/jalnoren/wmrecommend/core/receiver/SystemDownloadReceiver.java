/*
 * Handles two system download broadcasts. A notification click opens the system downloads screen.
 * A completed download is handled off the main thread: its URI and status are read from
 * DownloadManager, and it is matched by URI and id to a stored SDK download record. The result is
 * then recorded as a download success or fail for the matching recommend bean, and the file is
 * installed if it exists. A completed download with no matching record is ignored.
 */
package com.ralbetec.jalnoren.wmrecommend.core.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.SystemDownloadBean;

import app.database.store.RecordStore;
import app.recommend.blacklist.ReportManager;
import app.util.ApkInstaller;

import java.io.File;
import java.util.List;

/**
 * 系统下载广播：下载完成时记下载成功并安装，点击通知时打开系统下载列表
 */
public class SystemDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            try {
                Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // The new-task flag is needed because a receiver's context is not an activity.
                downloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(downloads);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing extra gives -1, which must then match both the query and the stored
            // record's id before handling continues.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            WMRThreadUtil.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    onDownloadComplete(context, downloadId);
                }
            });
        }
    }

    private void onDownloadComplete(Context context, long downloadId) {
        String url = null;
        int status = -1;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The cursor is closed by try-with-resources. A failed query leaves url null and status
        // -1, which ends handling at the empty-url check.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 按下载地址找到本 SDK 的下载记录
        DownloadBean record = RecordStore.getInstance().queryDownload(SystemDownloadBean.TYPE_APP, "", url);
        // Checking the id as well skips a different download that has the same URL.
        if (record == null || record.downloadId != downloadId) {
            return;
        }
        // Success needs all three conditions: status SUCCESSFUL, a non-empty recorded path, and
        // that file still on disk. For example, a successful status with a deleted file counts as
        // fail and is not installed.
        boolean success = status == DownloadManager.STATUS_SUCCESSFUL
                && !TextUtils.isEmpty(record.path) && new File(record.path).exists();
        WMRLog.i("WMR_下载App", "下载完成:" + downloadId + ",success:" + success);
        RecommendsBean bean = findRecommend(record);
        if (bean != null) {
            StatsBean statsBean = new StatsBean();
            StatsBean.DownloadBean download = new StatsBean.DownloadBean();
            if (success) {
                download.setSuccess(1);
            } else {
                download.setFail(1);
            }
            statsBean.setDownload(download);
            // The stats event is recorded only when the record maps to a recommend bean; the
            // install below does not depend on that.
            ReportManager.getInstance().recordAndSchedule(bean, statsBean, false);
        }
        if (success) {
            ApkInstaller.installApk(context, record.path);
        }
    }

    /**
     * Matches by statsKey when the record has one, otherwise by comparing the record's uniqueId
     * with the bean's package name key; the first match wins.
     */
    private RecommendsBean findRecommend(DownloadBean record) {
        List<RecommendsBean> recommends = ReportManager.getInstance().recommends;
        if (recommends == null) {
            return null;
        }
        for (RecommendsBean bean : recommends) {
            if (bean == null) {
                continue;
            }
            if (!TextUtils.isEmpty(record.statsKey) ? record.statsKey.equals(bean.getStatsKey())
                    : TextUtils.equals(record.uniqueId, bean.getPackageNameKey())) {
                return bean;
            }
        }
        return null;
    }
}
