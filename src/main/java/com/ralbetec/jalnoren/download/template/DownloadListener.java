package com.ralbetec.jalnoren.download.template;

import com.ralbetec.jalnoren.download.core.DownloadInfo;

/**
 * Hears the end of a download task.
 */
public abstract class DownloadListener {

    /**
     * The file is saved at the task's path.
     */
    public abstract void onCompleted(BaseDownloadTask baseDownloadTask, DownloadInfo downloadInfo);
}
