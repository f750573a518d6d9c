package com.ralbetec.jalnoren.ad.core;

/**
 * Told when an open-app provider could not open the app.
 */
public interface IOpenAppCallback {
    void onFailed();
}
