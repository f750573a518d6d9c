/*
 * Delivers a config to LoadCallback.success on a worker thread, at most once per load through the
 * finished flag it shares with FailNotifier.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;

public class SuccessNotifier implements Runnable {
    final AdAllPlacement placement;
    final ConfigRequestTask configRequestTask;

    SuccessNotifier(ConfigRequestTask configRequestTask, AdAllPlacement placement) {
        this.configRequestTask = configRequestTask;
        this.placement = placement;
    }

    @Override
    public void run() {
        // A null placement is ignored and leaves finished false, so a later outcome can still be
        // delivered.
        if (configRequestTask.configLoadTask.callback != null && placement != null && !configRequestTask.finished) {
            configRequestTask.finished = true;
            configRequestTask.configLoadTask.callback.success(placement);
        }
    }
}
