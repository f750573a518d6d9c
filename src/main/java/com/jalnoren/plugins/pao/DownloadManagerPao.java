/*
 * Builds download file paths and starts downloads through BaseDownloadTask with the application
 * context. The listener receives the task's progress and result.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

/**
 * 下载：交给系统的 DownloadManager（经 BaseDownloadTask）
 */
public class DownloadManagerPao extends BasePao {

    /** 下载文件的保存路径：dir 下的 fileName + suffix */
    public static String getFilePath(String url, String suffix, String fileName, String dir) {
        // A trailing slash is added only when missing. For example, dir /sdcard/apk, fileName game
        // and suffix .apk give /sdcard/apk/game.apk.
        return (dir.endsWith("/") ? dir : dir + "/") + fileName + suffix;
    }

    /**
     * @param showNotification 下载在后台进行，系统通知不显示（此参数只以 false 传入）
     */
    public static void startSimpleDownload(String url, String path, boolean showNotification, DownloadListener listener) {
        // Each call creates a new task, so repeating a url starts another download.
        new BaseDownloadTask(url, path).start(App.get(), listener);
    }
}
