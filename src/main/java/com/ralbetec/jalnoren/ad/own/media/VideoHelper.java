/*
 * Plays one ad video at a time into a TextureView through a single MediaPlayer owned by one
 * process-wide instance. setup frees what the previous caller left, prepares the player,
 * preferring a finished local download of the URL, and registers itself as the view's surface
 * listener; playback starts once preparation completes. When the surface is destroyed the position
 * is saved and the surface detached; when a new one arrives it is attached and playback resumes
 * there. Duration, progress, completion and errors go to the AudioCallback given to setup.
 */
package com.ralbetec.jalnoren.ad.own.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.lang.ref.WeakReference;

public class VideoHelper implements TextureView.SurfaceTextureListener {

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final VideoHelper instance = new VideoHelper();
    }

    public static VideoHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * True only while a valid Surface is attached; resume will not start without it.
     */
    private boolean surfaceReady;
    private boolean looping;
    private String tag;
    private String videoUrl;
    /**
     * Milliseconds saved when the surface is destroyed; 0 means nothing to restore.
     */
    private int seekPosition;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private TextureView textureView;
    private AudioCallback listener;
    private WeakReference<Context> contextRef;

    /**
     * contextRef is set first because prepare reads it; release runs before the new fields because
     * it clears textureView; prepare runs before listener registration so a surface callback finds
     * a player.
     */
    public void setup(Context context, String tag, boolean looping, TextureView textureView, String videoUrl, AudioCallback listener) {
        this.contextRef = new WeakReference<>(context);
        //清理无用资源
        this.release();
        this.tag = tag;
        this.looping = looping;
        this.textureView = textureView;
        this.videoUrl = videoUrl;
        this.listener = listener;
        prepare();
        this.textureView.setSurfaceTextureListener(this);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            LogUtil.iP(tag, "Video", () -> pauseMessage());
            mediaPlayer.pause();
        }
    }

    /**
     * After this, resume does nothing until setup runs again, since the player is null; tag and
     * listener are kept.
     */
    public void release() {
        LogUtil.iP(tag, "Video", () -> releaseMessage());
        surfaceReady = false;
        seekPosition = 0;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        textureView = null;
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && surfaceReady) {
            LogUtil.iP(tag, "Video", () -> startMessage());
            mediaPlayer.start();
            // Remaining whole seconds plus one: duration 15000 ms at 4200 ms gives 10800 / 1000 +
            // 1 = 11.
            int count = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + 1;
            if (listener != null) {
                listener.onProgress(count);
            }
        }
    }

    private void prepare() {

        LogUtil.iP(tag, "Video", () -> playMessage());

        //1.判断是否缓存了视频
        String downloadedPath = AdHelper.getDownloadedPath(contextRef.get().getApplicationContext(), videoUrl);
        if (!TextUtils.isEmpty(downloadedPath)) {
            videoUrl = downloadedPath;
        }

        LogUtil.iP(tag, "Video", () -> localPlayMessage());
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoUrl);
            // Preparation is asynchronous and playback starts in onPrepared; a failure here is
            // reported as an unknown I/O error.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(looping);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Whole seconds: 15500 ms gives 15, passed to onInfo as 15 and 16.
                int duration = VideoHelper.this.mediaPlayer.getDuration() / 1000;
                LogUtil.iP(tag, "Video", () -> preparedMessage(duration + 1));
                if (listener != null) {
                    listener.onInfo(duration, duration + 1);
                }
                if (VideoHelper.this.mediaPlayer != null) {
                    VideoHelper.this.mediaPlayer.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtil.eP(tag, "Video", () -> errorMessage(what, extra));
                if (listener != null) {
                    listener.onError(what, extra);
                }
                // Returning false marks the error unhandled, so MediaPlayer then calls the
                // completion listener.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Skipped after release has cleared the player.
                if (VideoHelper.this.mediaPlayer != null) {
                    int duration = VideoHelper.this.mediaPlayer.getDuration() / 1000;
                    LogUtil.iP(tag, "Video", () -> completionMessage(duration));
                    if (listener != null) {
                        listener.onStatus(duration);
                    }
                }
            }
        });
    }

    private String playMessage() {
        return "VideoHelper_play: " + videoUrl;
    }

    private String localPlayMessage() {
        return "VideoHelper_play_local: " + videoUrl;
    }

    private static String preparedMessage(int duration) {
        return "VideoHelper_onPrepared: " + duration;
    }

    private static String errorMessage(int what, int extra) {
        return "VideoHelper_onError what:" + what + ",extra\uff1a" + extra;
    }

    private static String completionMessage(int duration) {
        return "VideoHelper_onCompletion: " + duration;
    }

    private static String availableMessage() {
        return "VideoHelper_onAvailable";
    }

    private String updatedMessage() {
        return "VideoHelper_onUpdated: " + seekPosition;
    }

    private String destroyedMessage() {
        return "VideoHelper_onDestroyed: " + seekPosition;
    }

    private static String pauseMessage() {
        return "VideoHelper_pause";
    }

    private static String releaseMessage() {
        return "VideoHelper_release";
    }

    private String startMessage() {
        return "VideoHelper_start: " + mediaPlayer.getDuration() / 1000 + "_" + mediaPlayer.getCurrentPosition() / 1000;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        LogUtil.iP(tag, "Video", () -> availableMessage());
        // The Surface is created either way but attached only when setup has made a player.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null && surface.isValid()) {
            surfaceReady = true;
            mediaPlayer.setSurface(surface);
            // A saved position means the surface is returning after destruction: playback
            // restarts, seeks to the saved milliseconds and the position is cleared.
            if (seekPosition > 0) {
                LogUtil.iP(tag, "Video", () -> updatedMessage());
                resume();
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false below leaves the texture to this listener, hence the explicit release;
        // the position is saved and the player detached before the Surface is freed.
        surfaceTexture.release();
        surfaceReady = false;
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        LogUtil.iP(tag, "Video", () -> destroyedMessage());
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
