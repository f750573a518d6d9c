package com.jalnoren.plugins.interfaces;

/**
 * 退出（关机）插件 开放方法
 */
public interface IShutdown {
    /** 主界面按返回键：进入退出流程 */
    void handleExit();
}
