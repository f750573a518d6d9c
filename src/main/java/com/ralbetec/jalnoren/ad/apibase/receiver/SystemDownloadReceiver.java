/*
 * Handles DownloadManager broadcasts. A notification click opens the system download list. A
 * completed download triggers reporting and installation of the matching ad package. Each download
 * ID is handled once, using a static list of IDs seen while the process lives. The record lookup,
 * the reports and the install run on a worker thread through ThreadHelper, so onReceive returns
 * without touching the database.
 */
package com.ralbetec.jalnoren.ad.apibase.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.apibase.util.ReportUtil;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 系统下载广播接收器
 */
public class SystemDownloadReceiver extends BroadcastReceiver {
    /**
     * IDs already handled; this class only adds to the list and never removes from it.
     */
    private static List<Long> mCompleteList = new ArrayList<>();//去重

    /**
     * Log text for a completed download, built from its ID inside the lambda handed to LogUtil.i.
     */
    private static String buildCompleteMessage(long downloadId) {
        return "下载完成: " + downloadId;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                //点击通知栏通知时打开系统下载列表
                try {
                    Intent pushIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // The receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pushIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // A broadcast without the extra gives -1, which is recorded like any ID, so later
                // broadcasts without it are skipped too.
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Two completion broadcasts for ID 42: the first adds 42 and posts the work, the
                // second returns here.
                if (mCompleteList.contains(downloadId)) {
                    return;
                }

                mCompleteList.add(downloadId);
                LogUtil.i("API", () -> buildCompleteMessage(downloadId));

                ThreadHelper.postWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // A record acts only if its ID matches, its path is set and the file
                        // exists at that path.
                        List<AdDownloadBean> list = DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();
                        if (list != null && !list.isEmpty()) {
                            for (AdDownloadBean bean : list) {
                                if (bean != null && downloadId == bean.downloadId
                                        && !TextUtils.isEmpty(bean.path)
                                        && new File(bean.path).exists()) {

                                    //类型为1时不触发安装
                                    if (1 == bean.type) {
                                        // Skipping also drops both reports, so a type 1 record
                                        // sends nothing here.
                                        continue;
                                    }

                                    //监播下载完成
                                    ReportUtil.reportAd(bean.downloadedUrl);

                                    //下载完成开始安装
                                    DownloadUtil.install(context, bean.path);

                                    //发送监播组 - 开始安装
                                    ReportUtil.reportAd(bean.startInstallUrl);
                                }
                            }
                        }

                    }
                });

                break;
            default:
                break;
        }
    }
}
