package com.ralbetec.jalnoren.ad.strategy.interstitial;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * Show-time events of an interstitial, handed to the SDK when the ad is shown.
 */
public interface InterstitialShowListener extends BaseAdEventListener {
    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);

    void onRenderFail(BAdInfo bAdInfo, AdError adError);
}
