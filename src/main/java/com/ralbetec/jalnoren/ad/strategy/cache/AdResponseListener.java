/*
 * Receives the network placement response for one ConfigRequestTask and decides what the load
 * callback gets: the fresh config, the cached one, or a failure. A successful response is
 * prepared, cached in memory, announced to listeners and saved to preferences by a delayed worker
 * task. When a cached config exists the timeout timer was running, so it is cancelled on the UI
 * thread. If the timer already delivered the cache, the fresh config goes to overTimeSuccess
 * instead.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.os.CountDownTimer;

import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.net.AdNetManager;

public class AdResponseListener implements AdNetManager.PlacementCallback {
    final ConfigRequestTask configRequestTask;
    final CountDownTimer timer;

    AdResponseListener(ConfigRequestTask configRequestTask, CountDownTimer timer) {
        this.configRequestTask = configRequestTask;
        this.timer = timer;
    }

    @Override
    public void onPlacements(AdPlacementResponse response) {
        LogUtil.i("Config", () -> successLogMessage());
        AdAllPlacement requestPlacement = null;
        // A response counts as success only when its data is non-null. An empty response logs the
        // failure event but can still fall back to the cached config below.
        if (response != null && response.getData() != null) {
            IThirdAnalyticsEventRecorder recorder = configRequestTask.configLoadTask.recorder;
            if (recorder != null) {
                recorder.logEvent("AD_REQUEST_SUCCESS_0B9302022AB");
            }
            // Source 1 marks a network config, and onCacheHit below picks its analytics event from
            // this value.
            configRequestTask.configLoadTask.cacheSource = 1;
            requestPlacement = response.getData();
            configRequestTask.configLoadTask.adConfigManager.prepareUnits(requestPlacement);
            configRequestTask.configLoadTask.adConfigManager.cachePlacements(requestPlacement);
            // Listeners run only on this success path, after the in-memory cache already holds the
            // new config.
            configRequestTask.configLoadTask.adConfigManager.notifyListeners();
            //缓存一份到本地
            ThreadHelper.postWorkThread(new PlacementCacheSaver(this, requestPlacement), 1000);
        } else {
            //没有数据
            if (configRequestTask.configLoadTask.recorder != null) {
                configRequestTask.configLoadTask.recorder.logEvent("AD_REQUEST_FAIL_0B9302022AC");
            }
        }
        //如果缓存命中广告位，说明倒计时已启动，请求返回后终止倒计时
        if (configRequestTask.placement != null) {
            // The timer is cancelled so its onFinish cannot deliver the older cache after this
            // reply.
            ThreadHelper.postUiThread(new SuccessTimerCanceller(this));
            //如果缓存命中广告位，且已经通知过客户端，则通知客户端超时加载成功
            if (configRequestTask.finished) {
                if (configRequestTask.configLoadTask.callback != null && requestPlacement != null) {
                    // Example: with a 3000 timeout and a reply at 5000, the timer already
                    // delivered the cached config through success. The new config is reported here
                    // and the method returns.
                    configRequestTask.configLoadTask.callback.overTimeSuccess(requestPlacement);
                }
                return;
            }
        }
        //如果从网络请求广告位成功
        if (requestPlacement != null) {
            // The fresh config wins over the cache. With no fresh data the cache is used under its
            // own source, and with neither the load fails.
            configRequestTask.onCacheHit(requestPlacement, configRequestTask.configLoadTask.cacheSource);
        } else if (configRequestTask.placement != null) {
            configRequestTask.onCacheHit(configRequestTask.placement, configRequestTask.configLoadTask.cacheSource);
        } else {
            configRequestTask.onNoCache();
        }
    }

    @Override
    public void onPlacementError(String code) {
        LogUtil.i("Config", () -> failLogMessage(code));
        if (configRequestTask.configLoadTask.recorder != null) {
            configRequestTask.configLoadTask.recorder.logEvent("AD_REQUEST_FAIL_0B9302022AC");
        }
        //如果缓存命中广告位，说明倒计时已启动，请求失败后终止倒计时
        if (configRequestTask.placement != null) {
            // Cancelling first stops the timer's onFinish from repeating the cache delivery, and
            // the cache is delivered now instead of waiting for the timeout.
            ThreadHelper.postUiThread(new FailTimerCanceller(this));
            //使用缓存的广告位配置
            configRequestTask.onCacheHit(configRequestTask.placement, configRequestTask.configLoadTask.cacheSource);
        } else {
            configRequestTask.onNoCache();
        }
    }

    private static String failLogMessage(String code) {
        return "getAds onFail" + code;
    }

    private static String successLogMessage() {
        return "getAds onSuccess";
    }
}
