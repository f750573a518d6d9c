package com.ralbetec.jalnoren.base.proxy;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.base.thread.TaskDisposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@link #run} runs a job on the worker pool; {@link #delay} runs a job on the main thread after
 * a delay.
 */
public class ThreadManager {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TaskDisposable run(Runnable runnable) {
        return new TaskDisposable(WORKER.submit(runnable));
    }

    public static TaskDisposable delay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
        return new TaskDisposable(MAIN, runnable);
    }
}
