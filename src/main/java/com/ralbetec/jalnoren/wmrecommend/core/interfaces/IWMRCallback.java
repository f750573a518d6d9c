/*
 * Callback the host implements to supply an age value as a string.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 宿主回调
 */
public interface IWMRCallback {
    String getAdAge();
}
