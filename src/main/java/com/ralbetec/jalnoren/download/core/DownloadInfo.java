package com.ralbetec.jalnoren.download.core;

/**
 * The result of a finished download: where it came from, where it was saved and its size.
 */
public class DownloadInfo {
    private final long downloadId;
    private final String url;
    private final String path;
    private final long totalBytes;

    public DownloadInfo(long downloadId, String url, String path, long totalBytes) {
        this.downloadId = downloadId;
        this.url = url;
        this.path = path;
        this.totalBytes = totalBytes;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
