package com.ralbetec.jalnoren.ad.strategy.api;

/**
 * Told once when a stats upload has ended (sent, failed or given up after the wait).
 */
public interface ISendDataCallback {
    void onFinish();
}
