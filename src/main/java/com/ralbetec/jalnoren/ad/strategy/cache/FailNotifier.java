/*
 * Delivers the load's failure to LoadCallback.fail on a worker thread, unless an outcome was
 * already delivered or there is no callback.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

public class FailNotifier implements Runnable {
    final ConfigRequestTask configRequestTask;

    FailNotifier(ConfigRequestTask configRequestTask) {
        this.configRequestTask = configRequestTask;
    }

    @Override
    public void run() {
        if (configRequestTask.configLoadTask.callback != null && !configRequestTask.finished) {
            // Set before the call so that a later SuccessNotifier for this load is dropped.
            configRequestTask.finished = true;
            String code = "401";
            configRequestTask.configLoadTask.callback.fail(AdErrorFactory.createError(code));
        }
    }
}
