/*
 * start creates the target folder and registers a receiver for the system download-complete
 * broadcast. It then enqueues a DownloadManager request and stores the returned id in downloadId.
 * The receiver skips broadcasts for other ids and unregisters itself on its own id. It then
 * queries the status and total size and calls the listener only when the status is successful.
 * Each start enqueues a new download and overwrites the stored id.
 */
package com.ralbetec.jalnoren.download.template;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.ralbetec.jalnoren.download.core.DownloadInfo;

import java.io.File;

/**
 * Downloads one URL to one file through the system DownloadManager, and tells its listener when
 * the download has completed successfully.
 */
public class BaseDownloadTask {
    private final String url;
    private final String path;
    /**
     * It holds -1 until enqueue returns. It is volatile because the receiver reads it on the main
     * thread, while start may run on another thread.
     */
    private volatile long downloadId = -1;

    public BaseDownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Enqueues the download (the parent folder is made first) and listens for its completion.
     */
    public BaseDownloadTask start(Context context, final DownloadListener listener) {
        final Context app = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = new File(path);
        File parent = file.getParentFile();
        // The destination URI points into this folder, so the folder is created before the request
        // is enqueued.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads, such as other tasks of this app, are skipped and
                // the receiver stays registered.
                if (id != downloadId) {
                    return;
                }
                // Unregistering on its own id means each receiver serves exactly one download.
                app.unregisterReceiver(this);
                long total = -1;
                boolean success = false;
                // try-with-resources closes the cursor even when a column lookup throws.
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        success = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                == DownloadManager.STATUS_SUCCESSFUL;
                        // The total stays -1 when the query returns no row.
                        total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    }
                }
                if (success && listener != null) {
                    listener.onCompleted(BaseDownloadTask.this, new DownloadInfo(id, url, path, total));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the export flag can be passed. The broadcast comes from the system download
        // service, outside this app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        // The receiver compares incoming ids against this stored value.
        downloadId = manager.enqueue(request);
        return this;
    }
}
