package com.jalnoren.interfaces;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;

/**
 * 自媒体广告点击交互回调，与广告 SDK 的回调是同一个接口
 */
public interface IWeMediaClickCallback extends AdNativeContentBean.IWeMediaClickCallback {
}
