package com.ralbetec.jalnoren.ad.strategy.loader.nativead;

import com.ralbetec.jalnoren.ad.strategy.manager.banner.ShowCallback;

/**
 * Show-time events of a native ad, handed to the SDK when the ad is shown.
 */
public interface NativeShowCallback extends ShowCallback {
}
