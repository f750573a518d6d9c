/*
 * Runnable posted to the UI thread that hands the built native beans to the listener through the
 * helper's load callback.
 */
package com.ralbetec.jalnoren.ad.own.nativehelper;

import java.util.List;

public class SuccessCallback implements Runnable {
    final OwnLoadTask task;
    final List beans;

    SuccessCallback(OwnLoadTask task, List beans) {
        this.task = task;
        this.beans = beans;
    }

    @Override
    public void run() {
        task.helper.callbackNativeLoad(task.nativeParam, task.listener, beans);
    }
}
