/*
 * Single-method signal that data processing has finished.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 数据处理结束回调
 */
public interface IProcessData {
    void end();
}
