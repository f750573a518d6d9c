/*
 * Plays one sound effect at a time through a shared singleton. Each play releases the previous
 * player first. synchronized keeps play and release from interleaving across threads.
 */
package com.jalnoren.utils;

import android.media.MediaPlayer;

import com.jalnoren.app.App;

/**
 * 音效：同一时间播放一个
 */
public class SoundUtil {
    private static final SoundUtil INSTANCE = new SoundUtil();
    private MediaPlayer player;

    public static SoundUtil get() {
        return INSTANCE;
    }

    public synchronized void playEffect(int rawRes) {
        releaseEffect();
        // MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
        // plays.
        player = MediaPlayer.create(App.get(), rawRes);
        if (player != null) {
            player.start();
        }
    }

    public synchronized void releaseEffect() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
