package com.ralbetec.jalnoren.ad.strategy.fullvideo;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * Show-time events of a full-screen video, handed to the SDK when the ad is shown.
 */
public interface FullVideoShowListener extends BaseAdEventListener {
    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);

    void onSkip(BAdInfo bAdInfo);

    void onVideoCached(BAdInfo bAdInfo);

    void onRenderFail(BAdInfo bAdInfo, AdError adError);
}
