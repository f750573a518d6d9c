/*
 * Receives either the decoded bitmap or a failure with no details.
 */
package com.ralbetec.jalnoren.core.image.listener;

import android.graphics.Bitmap;

public interface BitmapLoaderListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
