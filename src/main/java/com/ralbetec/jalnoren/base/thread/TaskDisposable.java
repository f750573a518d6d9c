package com.ralbetec.jalnoren.base.thread;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * A started task that can be cancelled: a job on a worker pool, or a runnable waiting on a
 * handler.
 */
public class TaskDisposable {
    private final Future<?> future;
    private final Handler handler;
    private final Runnable runnable;

    public TaskDisposable(Future<?> future) {
        this.future = future;
        this.handler = null;
        this.runnable = null;
    }

    public TaskDisposable(Handler handler, Runnable runnable) {
        this.future = null;
        this.handler = handler;
        this.runnable = runnable;
    }

    /**
     * Stops the task if it has not run yet (a running worker job is interrupted).
     */
    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
