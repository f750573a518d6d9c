/*
 * Sends work to the main thread, to a cached worker pool, or to a single-thread queue that runs
 * database tasks in the order they were submitted. init creates the handler and both pools
 * together and lazily, and a null handler means init has not run yet. Each posting method calls
 * init before it uses them.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：主线程、工作线程池、单线程数据库队列
 */
public class WMRThreadUtil {
    private static volatile Handler handler;
    private static ExecutorService workPool;
    private static ExecutorService dbPool;

    /**
     * synchronized so that two threads entering at once create only one set of handler and pools.
     */
    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            workPool = Executors.newCachedThreadPool();
            dbPool = Executors.newSingleThreadExecutor();
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程上直接执行，否则投递到主线程
     */
    public static void postUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            init();
            handler.post(runnable);
        }
    }

    public static void postUiThread(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        init();
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeUiThread(Runnable runnable) {
        // Before init no handler exists, so nothing can have been queued and there is nothing to
        // remove.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 主线程调用时交给线程池，工作线程调用时直接执行
     */
    public static void postWorkThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            init();
            workPool.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 数据库操作按提交顺序在同一线程上执行
     */
    public static void postDbWorkThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        init();
        dbPool.execute(runnable);
    }
}
