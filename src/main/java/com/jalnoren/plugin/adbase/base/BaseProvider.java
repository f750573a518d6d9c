/*
 * Base for one placement's ad. Subclasses create bAd in load, and isLoaded and isLoading read its
 * state; both are false while bAd is null.
 */
package com.jalnoren.plugin.adbase.base;

import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;

/**
 * 一个广告位的广告：子类创建并加载 bAd，展示与关闭都作用在最新一次请求上
 */
public abstract class BaseProvider<T extends BBaseAd> {
    /** 当前（最新一次请求的）广告 */
    protected T bAd;
    /** 广告位 id */
    protected int mPlacementId = getPlacementId();

    public abstract int getPlacementId();

    public abstract String getTag();

    public abstract void load();

    /**
     * 广告位后台有配置、有广告源且已过免广告时间时可以加载
     */
    public boolean isCanLoad() {
        return AdBaseManager.INSTANCE.isAdCanLoad(mPlacementId);
    }

    /**
     * 加载完成后能否展示；子类可加展示限制
     */
    public boolean isCanShow() {
        return true;
    }

    public boolean isLoaded() {
        // Reflects only the newest request; an older ad replaced in bAd no longer counts.
        return bAd != null && bAd.isLoaded();
    }

    public boolean isLoading() {
        return bAd != null && bAd.isLoading();
    }



    public void showLog(String msg) {
        BBLogUtil.ad(getTag() + " " + msg);
    }
}
