package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * A system download of an ad: the same bean as the recommend SDK's, under the ad SDK's name.
 */
public class SystemDownloadBean extends com.ralbetec.jalnoren.wmrecommend.core.bean.SystemDownloadBean {
}
