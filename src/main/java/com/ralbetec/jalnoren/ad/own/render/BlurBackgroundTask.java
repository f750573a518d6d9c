/*
 * Runs on a worker thread, queued by GlobalLayoutListener, to scale and blur the video thumbnail
 * to the container's current size, then hands the result to SetBackgroundTask on the UI thread.
 * The bitmap work stays off the UI thread, and the view change happens back on it.
 */
package com.ralbetec.jalnoren.ad.own.render;

import android.graphics.Bitmap;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.own.media.BitmapBlurHelper;

public class BlurBackgroundTask implements Runnable {
    final GlobalLayoutListener globalLayoutListener;

    BlurBackgroundTask(GlobalLayoutListener globalLayoutListener) {
        this.globalLayoutListener = globalLayoutListener;
    }

    @Override
    public void run() {
        // If the container measures zero in either dimension, nothing is blurred or posted.
        if (globalLayoutListener.container.getWidth() > 0 && globalLayoutListener.container.getHeight() > 0) {
            //子线程
            Bitmap chargeBackground = null;
            if (globalLayoutListener.bitmap != null) {
                chargeBackground = BitmapBlurHelper.scaleAndBlur(globalLayoutListener.bitmap, globalLayoutListener.container.getWidth(), globalLayoutListener.container.getHeight());
            }
            // Posted even when there was no thumbnail; SetBackgroundTask then leaves the
            // background unchanged.
            ThreadHelper.postUiThread(new SetBackgroundTask(this, chargeBackground));
        }
    }
}
