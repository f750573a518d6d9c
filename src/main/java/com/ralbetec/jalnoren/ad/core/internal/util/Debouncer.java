package com.ralbetec.jalnoren.ad.core.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns calls with the same key that come closer than the interval into one call, made on the main
 * thread once the key has been quiet for the interval.
 */
public class Debouncer<T> {
    private final Callback<T> mCallback;
    private final int mIntervalMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<T, Runnable> mPending = new HashMap<>();
    private volatile boolean mTerminated;

    public interface Callback<T> {
        void call(T key);
    }

    public Debouncer(Callback<T> callback, int intervalMs) {
        mCallback = callback;
        mIntervalMs = intervalMs;
    }

    public synchronized void call(final T key) {
        if (mTerminated) {
            return;
        }
        Runnable old = mPending.remove(key);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (Debouncer.this) {
                    if (mPending.get(key) != this) {
                        return;
                    }
                    mPending.remove(key);
                }
                if (mCallback != null) {
                    mCallback.call(key);
                }
            }
        };
        mPending.put(key, task);
        mHandler.postDelayed(task, mIntervalMs);
    }

    /**
     * Drops the pending calls; later calls do nothing.
     */
    public synchronized void terminate() {
        mTerminated = true;
        for (Runnable task : mPending.values()) {
            mHandler.removeCallbacks(task);
        }
        mPending.clear();
    }
}
