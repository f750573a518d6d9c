/*
 * Contract for the bottom-left corner plugin: attaching into a container, animations, exit dialog,
 * clicks and verify results.
 */
package com.jalnoren.plugins.interfaces;

import android.view.ViewGroup;

/**
 * 主界面左下角（魔法视图）插件 开放方法
 */
public interface IMagicView {
    /** 把左下角图标放进主界面的容器 */
    void attach(ViewGroup container);

    void gotoLittleFriendsAnimation(int type, String from);

    void intoExitDialog();

    /** 执行该应用图标的下一步（打开、安装） */
    void clickBeanByKey(String appKey);

    /** 左下角发起的家长验证的结果（1 为通过） */
    void onVerifyResult(int requestCode, int resultCode);
}
