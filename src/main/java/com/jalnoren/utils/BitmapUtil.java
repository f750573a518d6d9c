/*
 * Loads bitmaps from assets through the ad core library with the application context, or from a
 * file path.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

/**
 * 图片读取
 */
public class BitmapUtil {
    public static Bitmap getBitmapFromAssets(String path) {
        return com.ralbetec.jalnoren.ad.core.internal.util.BitmapUtil.getBitmapFromAssets(App.get(), path);
    }

    public static Bitmap getBitmapFromPath(String path) {
        // A null path returns null. BitmapFactory.decodeFile also returns null when the file
        // cannot be decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
