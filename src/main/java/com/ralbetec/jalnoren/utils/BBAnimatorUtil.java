package com.ralbetec.jalnoren.utils;

import android.view.MotionEvent;
import android.view.View;

public class BBAnimatorUtil {

    /**
     * Scales the touched view to the given scale while pressed and back when released. The touch
     * is not consumed, so clicks still reach the view.
     */
    public static class OnScaleTouchListener implements View.OnTouchListener {
        private final float scale;
        private final int duration;

        public OnScaleTouchListener(float scale, int duration) {
            this.scale = scale;
            this.duration = duration;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    v.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().cancel();
                    v.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
