package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;

/**
 * Common part of every ad listener: a load or show that failed.
 */
public interface BBaseListener {
    void onFail(AdError adError);
}
