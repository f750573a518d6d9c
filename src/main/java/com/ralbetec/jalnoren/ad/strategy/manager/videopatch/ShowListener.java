package com.ralbetec.jalnoren.ad.strategy.manager.videopatch;

import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.strategy.manager.banner.ShowCallback;

/**
 * Show-time events of a video patch, handed to the SDK when the ad is shown.
 */
public interface ShowListener extends ShowCallback {
    void onSkip(BAdInfo bAdInfo);
}
