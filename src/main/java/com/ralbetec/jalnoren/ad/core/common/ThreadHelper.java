/*
 * Routes Runnables to the Android main thread, a cached worker pool or a single-thread executor,
 * with a Timer used only to delay hand-off to the executors. init must run first: every post
 * checks that the matching target exists and silently drops the task if it does not. Before its
 * own body, each public method asks PatchProxy whether an installed patch handles the call and
 * returns at once if so. postUiThread and postWorkThread run the task inline when the caller is
 * already on the matching kind of thread.
 */
package com.ralbetec.jalnoren.ad.core.common;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    /**
     * Doubles as the initialized flag; init creates all four targets together only while this is
     * null.
     */
    private static volatile Handler mHandler;
    /**
     * Grows threads on demand, so tasks posted here may run concurrently and in any order.
     */
    private static ExecutorService mNormalTask;
    /**
     * Runs tasks one at a time in submission order.
     */
    private static ExecutorService mSingleTask;
    /**
     * One background thread that only waits out delays, then passes the task to an executor.
     */
    private static Timer mTimer;
    public static ChangeQuickRedirect changeQuickRedirect;

    public ThreadHelper() {
    }

    public static void init() {
        // a hot-fix patch may take over the method body
        if (PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, "init()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A second call finds mHandler set and keeps the existing handler, pools and timer.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mNormalTask = Executors.newCachedThreadPool();
            mSingleTask = Executors.newSingleThreadExecutor();
            mTimer = new Timer();
        }
    }

    public static boolean isMainThread() {
        // When a patch handles the call, its boxed Boolean replaces the local check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, "isMainThread()", new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean)result.result;
        } else {
            boolean isMain = false;

            try {
                // Looper.myLooper() is null on a thread that has no looper, so such threads
                // compare unequal and count as not main.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    isMain = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isMain;
        }
    }

    /**
     * On the main thread the task runs synchronously before this returns; from any other thread it
     * is queued on the main looper, and it is dropped if init has not run.
     */
    public static void postUiThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, (Object)null, changeQuickRedirect, true, "postUiThread(Runnable)", new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isMainThread()) {
            if (runnable != null) {
                runnable.run();
            }
        } else if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, because a delayed task cannot run inline.
     */
    public static void postUiThread(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, (Object)null, changeQuickRedirect, true, "postUiThread(Runnable,long)", new Class[]{Runnable.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * The mirror of postUiThread: off the main thread the task runs inline on the caller's own
     * thread rather than in the pool, and only main-thread calls submit it to the cached pool.
     */
    public static void postWorkThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, (Object)null, changeQuickRedirect, true, "postWorkThread(Runnable)", new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isMainThread()) {
            if (runnable != null) {
                runnable.run();
            }
        } else if (mNormalTask != null) {
            mNormalTask.execute(runnable);
        }
    }

    /**
     * The guard tests mNormalTask but then uses mTimer; init sets both together, so after init
     * both are present. Timer.schedule throws IllegalArgumentException for a negative delay.
     */
    public static void postWorkThread(final Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, (Object)null, changeQuickRedirect, true, "postWorkThread(Runnable,long)", new Class[]{Runnable.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mNormalTask != null) {
            mTimer.schedule(new TimerTask() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Handing off to the pool frees the single Timer thread at once, so a slow
                    // task does not hold back other delayed posts.
                    ThreadHelper.mNormalTask.execute(runnable);
                }
            }, delayMillis);
        }
    }

    /**
     * Always queued, even off the main thread, so every task sent here runs after the ones sent
     * before it.
     */
    public static void postWorkThreadInSingle(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, (Object)null, changeQuickRedirect, true, "postWorkThreadInSingle(Runnable)", new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mSingleTask != null) {
            mSingleTask.execute(runnable);
        }
    }

    public static void postWorkThreadInSingle(final Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, (Object)null, changeQuickRedirect, true, "postWorkThreadInSingle(Runnable,long)", new Class[]{Runnable.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mSingleTask != null) {
            // A task delayed by 500 ms is queued after any task sent directly within those 500 ms,
            // so the single-thread order follows the time each task reaches the executor.
            mTimer.schedule(new TimerTask() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    ThreadHelper.mSingleTask.execute(runnable);
                }
            }, delayMillis);
        }
    }

    /**
     * Removes only pending main-looper posts of this exact Runnable instance; tasks already run
     * inline, or sitting in the executors or the Timer, are unaffected.
     */
    public static void removeUiThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, (Object)null, changeQuickRedirect, true, "removeUiThread(Runnable)", new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
