/*
 * Starts an ad download through the system DownloadManager and records it in the download table,
 * optionally after a confirm dialog. enqueue first looks up an earlier record with the same type,
 * unique id and url. A finished download whose file still exists is installed again, except for
 * type 1. A pending or running one is left alone, and anything else is downloaded anew. File names
 * come from the MD5 of the url, so repeated downloads of one url reuse the same path. install
 * hands the APK to the system installer, through FileProvider from API 24.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralbetec.jalnoren.ad.apibase.interfaces.CommonDialogInterface;
import com.ralbetec.jalnoren.ad.apibase.interfaces.DownloadDialogInterface;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.io.File;

/**
 * Ad downloads through the system DownloadManager, recorded in the download table, and the APK
 * install once they finish (SystemDownloadReceiver).
 */
public class DownloadUtil {
    /**
     * Authority of the FileProvider declared in the manifest for installing downloaded APKs.
     */
    public static String getFileProviderAuthority(Context context) {
        // Must match the provider authority declared in the manifest, or getUriForFile in install
        // throws.
        return context.getPackageName() + ".jalnoren.ad.fileprovider";
    }

    public static void startDownload(Context context, SystemDownloadBean bean) {
        startDownload(context, bean, null, false);
    }

    /**
     * With a dialog callback, asks first and downloads on confirm; else downloads at once.
     */
    public static void startDownload(final Context context, final SystemDownloadBean bean,
                                     final DownloadDialogInterface dialogInterface, boolean hideVirtualKey) {
        // A missing context, bean or url ends here before any dialog callback fires.
        if (context == null || bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        if (dialogInterface == null) {
            enqueue(context, bean);
            return;
        }
        // onShow fires before the dialog. The download starts only on confirm, after the caller's
        // own onConfirm.
        dialogInterface.onShow();
        String name = TextUtils.isEmpty(bean.getName()) ? "" : bean.getName();
        CommonDialogUtil.showDialog(context, "是否下载" + name + "？", new CommonDialogInterface() {
            @Override
            public void onConfirm() {
                dialogInterface.onConfirm();
                enqueue(context, bean);
            }

            @Override
            public void onCancel() {
                dialogInterface.onCancel();
            }
        }, hideVirtualKey);
    }

    /**
     * Starts the download unless the same one is running or done; a finished APK is installed
     * again instead.
     */
    private static void enqueue(Context context, SystemDownloadBean bean) {
        try {
            Context appContext = context.getApplicationContext();
            DownloadDao dao = DownloadDao.getInstance(BaseDBHelper.getInstance(appContext));
            // Records are matched on type, unique id and url together. Each new enqueue below
            // inserts one.
            AdDownloadBean record = dao.queryAdDownloadBean(bean.getType(), bean.getUniqueId(), bean.getUrl());
            if (record != null) {
                // A state of -1 means no such download, or the query failed. It matches neither
                // check below, so a fresh download starts.
                int state = queryDownloadState(appContext, record.downloadId);
                boolean fileExists = !TextUtils.isEmpty(record.path) && new File(record.path).exists();
                // Both conditions must hold, so a successful status whose file was deleted
                // downloads again. Type 1 files keep the url's extension rather than .apk and are
                // never installed.
                if (state == DownloadManager.STATUS_SUCCESSFUL && fileExists) {
                    if (bean.getType() != 1) {
                        install(appContext, record.path);
                    }
                    return;
                }
                // Paused or failed downloads start over; only pending or running ones are skipped.
                if (state == DownloadManager.STATUS_RUNNING || state == DownloadManager.STATUS_PENDING) {
                    return;
                }
            }
            Uri uri = Uri.parse(bean.getUrl());
            // For example, type 1 with a url ending in /img/a.png gives the lowercase digest plus
            // ".png"; any other type gets ".apk". toLowerCase keeps the name the same whatever
            // case the digest uses.
            String fileName = EncryptUtils.encryptMD5ToString(bean.getUrl()).toLowerCase() + (bean.getType() == 1 ? getExtension(uri) : ".apk");
            // getExternalFilesDir returns null when shared storage is unavailable, in which case a
            // Download folder in the internal files directory is used.
            File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(appContext.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            }
            File file = new File(dir, fileName);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.fromFile(file));
            if (!TextUtils.isEmpty(bean.getName())) {
                request.setTitle(bean.getName());
            }
            // The notification is shown only with isShowNotification, and then stays after
            // completion. VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission in
            // the manifest.
            request.setNotificationVisibility(bean.isShowNotification()
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_HIDDEN);
            DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = manager.enqueue(request);
            // Stores the download id and absolute path that a later enqueue reads back through the
            // same lookup.
            dao.insert(bean.getType(), bean.getUniqueId(), downloadId, file.getAbsolutePath(), bean.getUrl(), bean);
        } catch (Exception e) {
            // Any failure, such as the enqueue throwing, is logged, and no record is written.
            LogUtil.e(() -> "DownloadUtil startDownload " + bean.getUrl(), e);
        }
    }

    private static String getExtension(Uri uri) {
        String last = uri.getLastPathSegment();
        // The dot must come after the first character, so ".hidden" gets no extension, while
        // "file.tar.gz" gives ".gz".
        if (last != null && last.lastIndexOf('.') > 0) {
            return last.substring(last.lastIndexOf('.'));
        }
        return "";
    }

    /**
     * DownloadManager.STATUS_* of the download, or -1 when it is unknown.
     */
    public static int queryDownloadState(Context context, long downloadId) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // try-with-resources closes the cursor on every path, including the early return.
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the column is absent, and the outer catch
                    // turns that into -1.
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens the package installer for the APK file.
     */
    public static void install(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // The APK MIME type is what routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(() -> "DownloadUtil install " + apkPath, e);
        }
    }
}
