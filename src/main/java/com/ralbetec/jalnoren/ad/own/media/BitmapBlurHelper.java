package com.ralbetec.jalnoren.ad.own.media;

import android.graphics.Bitmap;

/**
 * Makes the blurred background behind an ad video: the frame is scaled to cover the target size
 * and box-blurred. Runs on a worker thread.
 */
public class BitmapBlurHelper {
    /**
     * The blur works on a small copy; the result is scaled up to the target size.
     */
    private static final int SMALL_SIDE = 64;
    private static final int RADIUS = 4;

    public static Bitmap scaleAndBlur(Bitmap src, int targetW, int targetH) {
        if (src == null || targetW <= 0 || targetH <= 0 || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        // Center crop of the source to the target's aspect ratio.
        float targetRatio = 1.0f * targetW / targetH;
        int cropW = src.getWidth();
        int cropH = (int) (cropW / targetRatio);
        if (cropH > src.getHeight()) {
            cropH = src.getHeight();
            cropW = Math.max(1, (int) (cropH * targetRatio));
        }
        cropH = Math.max(1, cropH);
        int x = (src.getWidth() - cropW) / 2;
        int y = (src.getHeight() - cropH) / 2;
        Bitmap cropped = Bitmap.createBitmap(src, x, y, cropW, cropH);

        float scale = 1.0f * SMALL_SIDE / Math.max(cropW, cropH);
        int w = Math.max(1, Math.round(cropW * scale));
        int h = Math.max(1, Math.round(cropH * scale));
        Bitmap small = Bitmap.createScaledBitmap(cropped, w, h, true);

        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, RADIUS);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(blurred, targetW, targetH, true);
    }

    /**
     * One horizontal and one vertical pass of a box blur.
     */
    private static void boxBlur(int[] pixels, int w, int h, int radius) {
        int[] tmp = new int[pixels.length];
        blurPass(pixels, tmp, w, h, radius, true);
        blurPass(tmp, pixels, w, h, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
