/*
 * Usage-time facade whose stop call does nothing.
 */
package com.jalnoren.plugins.pao;

/**
 * 使用时长计时：本工程没有计时插件，没有在运行的计时
 */
public class TimerPao extends BasePao {
    public static void stopTime() {
    }
}
