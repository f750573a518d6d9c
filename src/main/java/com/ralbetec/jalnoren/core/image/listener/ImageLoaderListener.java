/*
 * Hears whether an image load into a view succeeded or failed, without the result.
 */
package com.ralbetec.jalnoren.core.image.listener;

public interface ImageLoaderListener {
    void onSuccess();

    void onError();
}
