/*
 * Counts down a set number of milliseconds on the main thread. It calls the listener once per
 * second with the remaining time, then once with onFinish. The tick runnable reposts itself
 * through a main-looper handler while running is true. stop clears the flag and removes pending
 * ticks, so start resumes from the kept remain. setMaxCountTime resets remain to the full time.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：每秒回调一次剩余时间，到 0 后 onFinish；stop 后 start 从剩余时间继续
 */
public class CountTimeHelp {
    private static final long INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long maxCountTime;
    private long remain;
    private boolean running;
    private OnCountListener listener;

    /**
     * The first report comes at once with the full time. For example, 3000 ms reports 3000, 2000,
     * 1000 and 0, then finishes: four onCount calls over three seconds.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends a tick that runs after stop cleared the flag, so it neither reports nor
            // reposts.
            if (!running) {
                return;
            }
            // Read once, so destory clearing the listener between the two calls below cannot lead
            // to a call on null.
            OnCountListener l = listener;
            if (l != null) {
                // For 3723500 ms this reports hour 1, minute 2 and second 3.5.
                l.onCount(remain, remain / 3600000, remain % 3600000 / 60000, remain % 60000 / 1000f);
            }
            if (remain <= 0) {
                running = false;
                if (l != null) {
                    l.onFinish();
                }
                return;
            }
            // Clamped to 0, so a remainder such as 1500 reports 1500, then 500, then 0 instead of
            // going negative.
            remain = Math.max(0, remain - INTERVAL);
            handler.postDelayed(this, INTERVAL);
        }
    };

    private CountTimeHelp(long maxCountTime) {
        setMaxCountTime(maxCountTime);
    }

    public static CountTimeHelp newCountDownHelp(long maxCountTime) {
        return new CountTimeHelp(maxCountTime);
    }

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    /** 重设总时长，下次 start 从头计时 */
    public void setMaxCountTime(long maxCountTime) {
        this.maxCountTime = maxCountTime;
        this.remain = maxCountTime;
    }

    public void start() {
        if (running) {
            return;
        }
        // A finished or zero count restarts from the full time rather than finishing at once.
        if (remain <= 0) {
            remain = maxCountTime;
        }
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void destory() {
        stop();
        listener = null;
    }

    public interface OnCountListener {
        /**
         * @param remainTime 剩余毫秒
         * @param hour       剩余的小时部分
         * @param minute     剩余的分钟部分
         * @param second     剩余的秒部分
         */
        void onCount(long remainTime, long hour, long minute, float second);

        void onFinish();
    }
}
