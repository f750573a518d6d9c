package com.ralbetec.jalnoren.ad.strategy.loader.nativead;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * Show-time events of a native ad, handed to the SDK when the ad is shown.
 */
public interface NativeShowCallback extends BaseAdEventListener {
    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);

    void onRenderFail(BAdInfo bAdInfo, AdError adError);
}
