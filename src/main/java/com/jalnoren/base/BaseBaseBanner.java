/*
 * Base FrameLayout for banner ads; subclasses implement explore() and act on the flags kept here.
 */
package com.jalnoren.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 横幅广告视图的基类：记录是否已加载、是否应显示、所在页面；挂到页面后由 explore() 开始展示
 */
public abstract class BaseBaseBanner extends FrameLayout {
    /**
     * Starts true, so a banner counts as wanted until setAdIsShow(false).
     */
    protected boolean adIsShow = true;
    /**
     * Only read here, so subclasses set it once loading succeeds.
     */
    protected boolean adIsLoaded;
    protected String activityName;

    public BaseBaseBanner(Context context) {
        super(context);
    }

    public void setAdIsShow(boolean adIsShow) {
        this.adIsShow = adIsShow;
    }

    public boolean getAdIsLoaded() {
        return adIsLoaded;
    }

    /** 所在页面（Activity.toString()） */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /** 已挂到页面上：开始加载并展示 */
    public abstract void explore();
}
