package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * Events of a BSplash, all on the UI thread.
 */
public interface BSplashListener extends BBaseListener {
    void onLoad(BAdInfo bAdInfo);

    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onSkip(BAdInfo bAdInfo);

    void onTimeOver(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);
}
