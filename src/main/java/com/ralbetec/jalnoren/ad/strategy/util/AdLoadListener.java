package com.ralbetec.jalnoren.ad.strategy.util;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

/**
 * description：广告加载监听器
 */
public interface AdLoadListener {
    /**
     * 广告加载完成
     */
    void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> nativeBeans);

    /**
     * 广告加载失败
     */
    void onFail(AdError adError);
}
