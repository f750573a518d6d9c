/*
 * One process-wide audio player for own ads, held in a lazily created singleton. play releases the
 * previous player and picks the source: a downloaded file for the URL if there is one, otherwise
 * the URL itself. It then prepares a new MediaPlayer asynchronously, and onPrepared reports the
 * duration and starts playback. pause, resume and release act on whichever player is current. The
 * tag, listener and prepared fields are replaced on each play. Callbacks check the listener for
 * null because release clears it.
 */
package com.ralbetec.jalnoren.ad.own.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Process-wide single audio player for own ads. Each play call tears down the previous audio, so
 * only one ad audio plays at a time. Twin of VideoHelper without a surface.
 */
public class AudioHelper {

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class InstanceHolder {
        private static final AudioHelper instance = new AudioHelper();
    }

    public static AudioHelper getInstance() {
        return InstanceHolder.instance;
    }

    private String tag;
    private MediaPlayer mediaPlayer;
    private AudioCallback listener;
    /**
     * True from onPrepared until the next release. resume requires it so start is never called on
     * a player that is still preparing.
     */
    private boolean prepared;

    public void play(Context context, String tag, String url, AudioCallback listener) {
        // Stops and frees the old player and clears its listener before the new fields are set.
        release();
        this.tag = tag;
        this.listener = listener;
        // A finished download of the same URL is played from disk.
        String path = AdHelper.getDownloadedPath(context.getApplicationContext(), url);
        // An empty or null path means no finished download, so the URL is streamed.
        final String source = TextUtils.isEmpty(path) ? url : path;
        LogUtil.iP(tag, "Audio", () -> "AudioHelper_play: " + source);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Milliseconds are truncated to whole seconds: 15500 ms gives onInfo(15, 16).
                int duration = mp.getDuration() / 1000;
                if (AudioHelper.this.listener != null) {
                    AudioHelper.this.listener.onInfo(duration, duration + 1);
                }
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.eP(AudioHelper.this.tag, "Audio", () -> "AudioHelper_onError what:" + what + ",extra:" + extra);
                if (AudioHelper.this.listener != null) {
                    AudioHelper.this.listener.onError(what, extra);
                }
                // Returning false lets MediaPlayer go on to call the completion listener, so
                // onStatus can follow onError.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (AudioHelper.this.listener != null) {
                    AudioHelper.this.listener.onStatus(mp.getDuration() / 1000);
                }
            }
        });
        // If setDataSource or prepareAsync throws, the error is reported as MEDIA_ERROR_UNKNOWN
        // with MEDIA_ERROR_IO. The player is kept until the next release.
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void pause() {
        // Only a playing player is paused, so calling this while preparing or already paused does
        // nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                // Example: duration 15000 ms and position 9400 ms give 5600 / 1000 = 5, plus 1, so
                // 6.
                listener.onProgress((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + 1);
            }
        }
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states. It is caught so
                // release and the reset below still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so the callbacks of a later play never reach the listener of an earlier one.
        listener = null;
    }
}
