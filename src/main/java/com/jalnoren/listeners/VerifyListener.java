/*
 * Callback pair that receives the outcome of a parent verification.
 */
package com.jalnoren.listeners;

/**
 * 家长验证结果
 */
public interface VerifyListener {
    void verifySuccessful();

    void verifyFailure(boolean isLock);
}
