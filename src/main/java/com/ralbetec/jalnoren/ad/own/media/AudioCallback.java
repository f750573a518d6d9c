package com.ralbetec.jalnoren.ad.own.media;

/**
 * Playback events of the shared audio and video players.
 */
public interface AudioCallback {
    /**
     * Remaining whole seconds plus one.
     */
    void onProgress(int progress);

    /**
     * Playback completed; the duration in whole seconds.
     */
    void onStatus(int status);

    void onError(int what, int extra);

    /**
     * Prepared: the duration in whole seconds and that plus one.
     */
    void onInfo(int code, int info);
}
