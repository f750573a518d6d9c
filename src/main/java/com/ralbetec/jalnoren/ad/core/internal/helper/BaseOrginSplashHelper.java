package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.content.Context;

/**
 * 标准（网络自有渲染）开屏 Helper基类
 */
public abstract class BaseOrginSplashHelper extends BaseSplashHelper {
    /**
     * Adds no members to BaseSplashHelper beyond passing the context to its constructor.
     */
    public BaseOrginSplashHelper(Context context) {
        super(context);
    }
}
