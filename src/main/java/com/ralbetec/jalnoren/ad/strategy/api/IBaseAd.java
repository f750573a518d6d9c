/*
 * Declares the lifecycle and state queries that a loaded ad object answers, plus pausing and
 * resuming it with an activity.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.BAdInfo;

public interface IBaseAd {
    void destroy(Context context);

    BAdInfo getAvailableBAdInfo();

    boolean isLoaded();

    //从请求广告、到广告返回阶段
    boolean isLoading();

    boolean isShowing();

    void pause(Activity activity);

    void resume(Activity activity);
}
