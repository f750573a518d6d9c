/*
 * Runs on the UI thread after BlurBackgroundTask posts it, and sets the blurred thumbnail as the
 * video container's background using resources from the listener's context.
 */
package com.ralbetec.jalnoren.ad.own.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SetBackgroundTask implements Runnable {
    final BlurBackgroundTask blurBackgroundTask;
    final Bitmap blurred;

    SetBackgroundTask(BlurBackgroundTask blurBackgroundTask, Bitmap blurred) {
        this.blurBackgroundTask = blurBackgroundTask;
        this.blurred = blurred;
    }

    @Override
    public void run() {
        //主线程
        ViewGroup container = blurBackgroundTask.globalLayoutListener.container;
        if (container == null) {
            return;
        }
        // A null result, such as from a missing thumbnail, leaves the current background as it is.
        if (blurred != null) {
            Drawable drawable = new BitmapDrawable(blurBackgroundTask.globalLayoutListener.context.getResources(), blurred);
            container.setBackground(drawable);
        }
    }
}
