/*
 * Contract for the bottom-left self-media icons: a readiness check, data, showing with click
 * views, clicks by app key, and closing.
 */
package com.jalnoren.plugins.interfaces;

import android.app.Activity;
import android.widget.ImageView;

import com.jalnoren.bean.MagicView4LogoBean;

import java.util.List;

/**
 * 左下角自媒体图标广告 开放方法（广告基础插件）
 */
public interface IAdSDKWelcomeRe {
    boolean isWeMediaWelcomeReLoaded();

    List<MagicView4LogoBean> getWeMediaWelcomeReData();

    /**
     * The caller passes the image views that should react to clicks.
     */
    void showWeMediaWelcomeRe(List<ImageView> clickViews);

    void clickWeMediaWelcomeRe(String appKey);

    void closeWeMediaWelcome(Activity activity);
}
