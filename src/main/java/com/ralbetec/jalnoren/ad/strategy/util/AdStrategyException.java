package com.ralbetec.jalnoren.ad.strategy.util;

import com.ralbetec.jalnoren.ad.core.AdError;

/**
 * Carries the error that stopped a load request before any ad source was asked.
 */
public class AdStrategyException extends RuntimeException {
    public AdError error;

    public AdStrategyException(AdError error) {
        super(error != null ? error.toString() : null);
        this.error = error;
    }
}
