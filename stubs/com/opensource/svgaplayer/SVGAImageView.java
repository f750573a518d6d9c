/*
 * Stand-in for SVGAPlayer (not served by any reachable registry): an ImageView that "plays" an entity. It
 * draws nothing of the animation; it runs the loops on the main thread in the entity's time and reports
 * them to the callback (onStep per loop end, onRepeat between loops, onFinished at the end or on stop).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private int played;
    private boolean animating;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            played++;
            if (callback != null) {
                callback.onStep(videoItem.getFrames() - 1, 1.0);
            }
            if (loops > 0 && played >= loops) {
                finish();
            } else {
                if (callback != null) {
                    callback.onRepeat();
                }
                handler.postDelayed(this, loopMillis());
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** Loops to play; 0 plays until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        handler.removeCallbacks(loopEnd);
        played = 0;
        animating = true;
        handler.postDelayed(loopEnd, loopMillis());
    }

    public void stopAnimation() {
        if (animating) {
            finish();
        }
    }

    private void finish() {
        handler.removeCallbacks(loopEnd);
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }

    private long loopMillis() {
        return videoItem.getFrames() * 1000L / Math.max(1, videoItem.getFPS());
    }
}
