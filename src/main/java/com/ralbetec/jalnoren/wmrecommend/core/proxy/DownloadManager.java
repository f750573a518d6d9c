/*
 * Downloads one file per call. When the config supplies an IDownload, the whole request is handed
 * to it. Otherwise a lazily created OkHttpClient fetches the url on a worker thread, writes to a
 * .tmp file beside the target and renames that file into place. Each start, success or fail notice
 * goes through post, which runs the callback on the UI thread. init must run before download for
 * the host downloader to be used.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 推荐图片下载：宿主设置了 IDownload 时交给它，否则用 OkHttp 下载到 filePath。回调都在主线程。
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private WMRConfig config;
    private OkHttpClient client;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        this.config = config;
    }

    public void download(final RecommendsBean bean, final String url, final String filePath,
                         final IDownloadCallback callback) {
        if (config != null && config.getIDownload() != null) {
            config.getIDownload().download(bean, url, filePath, callback);
            return;
        }
        // The client is created on the calling thread and then reused for every later download.
        if (client == null) {
            client = new OkHttpClient();
        }
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // start is posted before the url check, so an empty url still produces start
                // followed by fail.
                post(callback, bean, 0, null);
                if (TextUtils.isEmpty(url)) {
                    post(callback, bean, 2, "url is empty");
                    return;
                }
                File target = new File(filePath);
                // Writing to a temporary file and renaming it means the target path appears only
                // once the body is fully written.
                File temp = new File(filePath + ".tmp");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        post(callback, bean, 2, "http " + response.code());
                        return;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    if (!temp.renameTo(target)) {
                        post(callback, bean, 2, "rename failed");
                        return;
                    }
                    post(callback, bean, 1, null);
                } catch (Exception e) {
                    WMRLog.e("WMR_下载", "download error:" + e.getMessage());
                    temp.delete();
                    post(callback, bean, 2, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * state：0 开始，1 成功，2 失败
     */
    private void post(final IDownloadCallback callback, final RecommendsBean bean, final int state, final String msg) {
        // A null callback still lets the download run; only the notices are skipped.
        if (callback == null) {
            return;
        }
        WMRThreadUtil.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    callback.start(bean);
                } else if (state == 1) {
                    callback.success(bean);
                } else {
                    // Every failure reaches the callback with the code -1 and the message passed
                    // in by download.
                    callback.fail(bean, "-1", msg);
                }
            }
        });
    }
}
