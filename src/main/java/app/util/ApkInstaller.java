/*
 * Hands APK downloads to the platform DownloadManager and records each one through RecordStore,
 * together with the stats key of the matching clicked recommendation. isDownloadAvailable is the
 * check made before startDownload. getDownloadStatus looks up a download by the id that
 * startDownload enqueued and stored. installApk opens a downloaded file in the system package
 * installer.
 */
package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownloadDialogCallback;

import app.database.store.RecordStore;
import app.recommend.blacklist.ReportManager;

import java.io.File;
import java.util.List;

/**
 * APK 的系统下载与安装
 */
public class ApkInstaller {

    /**
     * 有下载地址且系统下载服务可用
     */
    public static boolean isDownloadAvailable(Context context, SystemDownloadBean bean) {
        // A null context, a null bean or an empty URL all return false before any service lookup.
        if (context == null || bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }

    /**
     * 系统下载任务的状态（DownloadManager.STATUS_*），查不到时返回 -1
     */
    public static int getDownloadStatus(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Try-with-resources closes the cursor. A null cursor, an id with no row, or any exception
        // all fall through to -1; for example, a missing status column makes getColumnIndex return
        // -1 and getInt throw.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void installApk(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wmr.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures are only printed and the caller gets no signal. Examples are a path outside
            // the provider's roots or no activity able to handle the intent.
            e.printStackTrace();
        }
    }

    /**
     * 交给系统下载，并在 download_data 中记下这次下载。最后一个参数本 SDK 的调用都传 false，这里不使用。
     */
    public static void startDownload(Context context, SystemDownloadBean bean, IDownloadDialogCallback callback,
                                     boolean confirm) {
        try {
            // The name is "<uniqueId>_<millis>.apk", or the URL's hashCode in place of an empty
            // uniqueId. The timestamp keeps a repeated download of the same app from clashing with
            // an earlier file.
            String fileName = (TextUtils.isEmpty(bean.getUniqueId()) ? String.valueOf(bean.getUrl().hashCode())
                    : bean.getUniqueId()) + "_" + System.currentTimeMillis() + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getUrl()));
            request.setTitle(bean.getName());
            request.setNotificationVisibility(bean.isShowNotification()
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_HIDDEN);
            // This destination and the path built next both resolve to the app's external
            // Downloads directory, so the stored path names the file DownloadManager writes.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String path = new File(dir, fileName).getAbsolutePath();
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = manager.enqueue(request);
            // Recorded after enqueue because the row stores the download id.
            RecordStore.getInstance().insertDownload(bean.getType(), bean.getUniqueId(), downloadId, bean.getUrl(),
                    path, statsKeyOf(bean.getUniqueId()));
            WMRLog.i("WMR_下载App", "开始下载:" + downloadId);
            // onConfirm fires only after enqueue and recording both succeed; any exception in this
            // method leads to onCancel instead.
            if (callback != null) {
                callback.onConfirm();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * 点击过的推荐内容里，包名相同的那一条的统计 key
     */
    private static String statsKeyOf(String uniqueId) {
        // Returns the first match in ReportManager's list and skips null entries. A null list, an
        // empty uniqueId or no match gives "".
        List<RecommendsBean> recommends = ReportManager.getInstance().recommends;
        if (recommends != null && !TextUtils.isEmpty(uniqueId)) {
            for (RecommendsBean bean : recommends) {
                if (bean != null && uniqueId.equals(bean.getPackageNameKey())) {
                    return bean.getStatsKey();
                }
            }
        }
        return "";
    }
}
