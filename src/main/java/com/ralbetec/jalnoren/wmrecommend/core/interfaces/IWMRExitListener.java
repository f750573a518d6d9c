/*
 * Single callback invoked when the SDK exits.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 退出监听
 */
public interface IWMRExitListener {
    void onExit();
}
