/*
 * UI-thread step of a config load that chooses between network and cache. In the main process it
 * starts a timeout when a cached config exists, requests placements when the network is connected,
 * and otherwise falls back to the cache or fails. Other processes use only the cache. onCacheHit
 * and onNoCache log the matching analytics event and post SuccessNotifier or FailNotifier. Their
 * shared finished flag lets only the first outcome reach the callback.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.os.CountDownTimer;

import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ProcessUtils;
import com.ralbetec.jalnoren.ad.strategy.net.AdNetManager;

public class ConfigRequestTask implements Runnable {
    final ConfigLoadTask configLoadTask;
    /**
     * Config from preferences or the asset, or null when neither was available.
     */
    final AdAllPlacement placement;
    /**
     * The notifiers set this on a worker thread and AdResponseListener reads it, hence volatile.
     */
    volatile boolean finished;

    ConfigRequestTask(ConfigLoadTask configLoadTask, AdAllPlacement placement) {
        this.configLoadTask = configLoadTask;
        this.placement = placement;
        this.finished = false;
    }

    @Override
    public void run() {
        if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            //主进程请求网络配置
            long delay = JalnoRenAd.getInstance().getAdConfig().getRequestAdConfigTimeout();
            // Duration and tick interval are both the timeout, so only onFinish matters. The timer
            // is created even without a cache but is started only when one exists.
            CountDownTimer timer = new TimeoutTimer(this, delay, delay);
            if (placement != null) {
                // A zero timeout with a cache delivers the cache at once, and no request is made
                // in this load. Without a cache, a zero timeout changes nothing.
                if (delay == 0) {
                    onCacheHit(placement, configLoadTask.cacheSource);
                    return;
                }
                LogUtil.i("Config", () -> timerLogMessage());
                // Example: with a 3000 timeout, a reply at 1000 cancels the timer and delivers the
                // network config. If no reply arrives by 3000, the cache is delivered, and a later
                // reply goes to overTimeSuccess.
                timer.start();
            }
            if (NetworkUtils.isConnected(JalnoRenAd.getInstance().getContext())) {
                IThirdAnalyticsEventRecorder recorder = configLoadTask.recorder;
                if (recorder != null) {
                    recorder.logEvent("AD_REQUEST_0B9302022AA");
                }
                AdNetManager.getInstance().requestPlacements(configLoadTask.recorder, new AdResponseListener(this, timer));
            } else {
                //没有网络
                if (placement != null) {
                    // Posted even though this runs on the UI thread, so the cancel happens after
                    // run returns.
                    ThreadHelper.postUiThread(new NoNetworkTimerCanceller(this, timer));
                    onCacheHit(placement, configLoadTask.cacheSource);
                } else {
                    onNoCache();
                }
            }
        } else {
            // Non-main processes never request the network and never start the timer.
            if (placement != null) {
                LogUtil.i("Config", () -> successLogMessage());
                onCacheHit(placement, configLoadTask.cacheSource);
            } else {
                //缓存不存在
                LogUtil.i("Config", () -> failLogMessage());
                onNoCache();
            }
        }
    }

    private static String timerLogMessage() {
        return "getAds，start timer";
    }

    private static String failLogMessage() {
        return "!ProcessUtils.isMainProcess() fail";
    }

    private static String successLogMessage() {
        return "!ProcessUtils.isMainProcess() success";
    }

    final void onNoCache() {
        // The analytics event is logged only from the main process, but the failure is delivered
        // from any process.
        if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            IThirdAnalyticsEventRecorder recorder = configLoadTask.recorder;
            if (recorder != null) {
                recorder.logEvent("AD_NONE_CACHE_0B9302022AG");
            }
        }
        ThreadHelper.postWorkThread(new FailNotifier(this));
    }

    final void onCacheHit(final AdAllPlacement placement, final int cacheSource) {
        if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            IThirdAnalyticsEventRecorder recorder = configLoadTask.recorder;
            if (recorder != null) {
                // Sources 1, 2 and 3 map to the network, saved and asset events. Any other value
                // logs nothing.
                if (cacheSource == 1) {
                    recorder.logEvent("AD_NEWEST_CACHE_0B9302022AD");
                } else if (cacheSource == 2) {
                    recorder.logEvent("AD_LAST_CACHE_0B9302022AE");
                } else if (cacheSource == 3) {
                    recorder.logEvent("AD_LOCAL_CACHE_0B9302022AF");
                }
            }
        }
        ThreadHelper.postWorkThread(new SuccessNotifier(this, placement));
    }
}
