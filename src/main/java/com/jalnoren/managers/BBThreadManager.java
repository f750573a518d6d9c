/*
 * Singleton that forwards each runnable to ThreadManager.run and returns the TaskDisposable it
 * produces.
 */
package com.jalnoren.managers;

import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.base.thread.TaskDisposable;

/**
 * 后台任务
 */
public class BBThreadManager {
    private static final BBThreadManager INSTANCE = new BBThreadManager();

    public static BBThreadManager getInstance() {
        return INSTANCE;
    }

    public TaskDisposable run(Runnable runnable) {
        return ThreadManager.run(runnable);
    }
}
