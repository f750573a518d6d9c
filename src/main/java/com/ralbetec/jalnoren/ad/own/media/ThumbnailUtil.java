/*
 * Extracts one video frame as a Bitmap, the first by default.
 */
package com.ralbetec.jalnoren.ad.own.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class ThumbnailUtil {
    public static Bitmap getThumbnail(String path) {
        return getFrameAt(path, 0);
    }

    public static Bitmap getFrameAt(String path, long nSecond) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            // The time is taken as microseconds, and OPTION_CLOSEST_SYNC returns the nearest sync
            // frame, not the exact one.
            return media.getFrameAtTime(nSecond, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }
}
