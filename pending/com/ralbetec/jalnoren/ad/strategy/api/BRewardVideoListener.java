package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * Events of a BRewardVideo, all on the UI thread.
 */
public interface BRewardVideoListener extends BBaseListener {
    void onLoad(BAdInfo bAdInfo);

    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);

    void onSkip(BAdInfo bAdInfo);

    void onVideoCached(BAdInfo bAdInfo);

    void onVideoComplete(BAdInfo bAdInfo);

    void onReward(BAdInfo bAdInfo);
}
