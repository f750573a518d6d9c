/*
 * Counts down against SystemClock.elapsedRealtime() on a main-looper Handler. start fixes an end
 * time from the remaining millis and posts mTick. mTick reports the time left, reposts itself
 * after the smaller of the interval and the time left, and at zero clears mStart and calls
 * onFinish. pause saves the remaining time and drops the pending tick, and resume derives a new
 * end time from it. The flags mStart and mPause gate every entry point.
 */
package com.ralbetec.jalnoren.ad.core.internal.util.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed. Ticks at once on start and then every interval,
 * and finishes when the time is used up; all on the main thread.
 */
public class CountDownTimerSupport {
    private final long mCountDownInterval;
    private long mMillisLeft;
    private long mEndTime;
    private boolean mStart;
    private boolean mPause;
    private OnCountDownTimerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that still runs after stop or pause from reporting or reposting.
            if (!mStart || mPause) {
                return;
            }
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mStart = false;
                mMillisLeft = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            mMillisLeft = left;
            if (mListener != null) {
                mListener.onTick(left);
            }
            // Capping the delay at the time left makes the finish land on time. With 2500 ms left
            // and a 1000 ms interval, ticks fall at 2500, about 1500 and about 500. The last delay
            // is 500, so onFinish follows at about 0.
            mHandler.postDelayed(this, Math.min(left, mCountDownInterval));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        // A running timer ignores start, even while paused. Use resume for that case.
        if (mStart) {
            return;
        }
        mStart = true;
        mPause = false;
        // After a finish mMillisLeft is 0, so a later start calls onFinish on its first tick.
        mEndTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }

    /**
     * Ends the countdown with no finish event.
     */
    public void stop() {
        boolean wasRunning = mStart;
        mStart = false;
        mPause = false;
        mHandler.removeCallbacks(mTick);
        // onCancel fires only if the timer had been started, paused or not. Stopping an idle or
        // finished timer is silent.
        if (wasRunning && mListener != null) {
            mListener.onCancel();
        }
    }

    public void pause() {
        if (!mStart || mPause) {
            return;
        }
        mPause = true;
        // Clamped at 0 for a pause that comes after the end time but before the finishing tick has
        // run.
        mMillisLeft = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        if (!mStart || !mPause) {
            return;
        }
        mPause = false;
        mEndTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }

    public boolean isStart() {
        return mStart;
    }

    public boolean isPause() {
        return mPause;
    }
}
