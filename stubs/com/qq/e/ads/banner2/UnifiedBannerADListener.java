/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onNoAD(AdError error);

    void onADClicked();

    void onADLeftApplication();
}
