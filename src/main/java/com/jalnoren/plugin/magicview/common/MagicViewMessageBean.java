package com.jalnoren.plugin.magicview.common;

/**
 * 左下角图标的消息（RxBus "MAGIC_VIEW"）：7 下载，8 安装，9 下载中，10 打开应用，11 无网络，12 打开巴士
 */
public class MagicViewMessageBean {
    public final int code;
    public final String appKey;

    public MagicViewMessageBean(int code, String appKey) {
        this.code = code;
        this.appKey = appKey;
    }
}
