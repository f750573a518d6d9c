/*
 * Bottom-left magic view plugin. attach() inflates the bus and logo layout into a container, wraps
 * it in a MagicBusLogoView, and starts the campaign award fetch with that layout as the award
 * view. Later lifecycle, exit-dialog, click and verification calls go to the logo view and have no
 * effect on it until attach() has created it. The two public static fields can be read and set
 * from other code.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.magicview.award.manager.CampaignAwardManager;
import com.jalnoren.plugin.magicview.callback.MagicBusLogoView;
import com.jalnoren.plugins.interfaces.IMagicView;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import jonathanfinerty.once.Once;

/**
 * 魔法视图插件：主界面左下角的巴士与自媒体图标
 */
public class PluginMagicView extends AppModule<IMagicView> implements IMagicView {
    /** 左下角第一次显示的时间 */
    public static long initMagicViewTime;
    /** 是否在游戏中（巴士游戏已打开） */
    public static boolean isAtGame;

    /**
     * Null until attach(). Each forwarding method checks it first, but analytics events are still
     * recorded while it is null.
     */
    private MagicBusLogoView logoView;

    public PluginMagicView(Context context) {
        super(context);
        // The icon taps guard against double clicks through Once.
        Once.initialise(context);
    }

    @Override
    public String getModuleName() {
        return MagicViewPao.NAME;
    }

    @Override
    public IMagicView getModuleImpl() {
        return this;
    }

    @Override
    public String desc() {
        return "魔法视图组件";
    }

    @Override
    public void attach(ViewGroup container) {
        // Inflated without attaching and then added explicitly, so the layout gets the container's
        // layout params and the returned view is the layout root.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.magic_view_bus_logo, container, false);
        container.addView(layout);
        // Reset to the current time on every attach.
        initMagicViewTime = System.currentTimeMillis();
        logoView = new MagicBusLogoView(layout);
        logoView.onShow();
        // 活动激励挂在左下角：左下角显示后拉取激励
        CampaignAwardManager.getInstance().setAwardView(layout);
        CampaignAwardManager.getInstance().fetchAward();
    }

    /** 回到主界面：左下角按需刷新图标（启动页关闭后要刷新数据），恢复晃动 */
    @Override
    public void onActivityResumed(Activity activity) {
        // Only the main activity resuming refreshes the icons.
        if (logoView != null && activity == App.get().mainActivity) {
            logoView.onResume();
        }
    }

    @Override
    public void gotoLittleFriendsAnimation(int type, String from) {
        AnalysisManager.recordEvent("magic_view_little_friends", String.valueOf(type), from);
        if (logoView != null) {
            logoView.onResume();
        }
    }

    @Override
    public void intoExitDialog() {
        AnalysisManager.recordEvent("magic_view_exit_dialog", "show");
        if (logoView != null) {
            logoView.stopAnimations();
        }
    }

    @Override
    public void clickBeanByKey(String appKey) {
        if (logoView != null) {
            logoView.clickBeanByKey(appKey);
        }
    }

    /** 通过后：流量下载记下验证通过并下载所点的应用，巴士车（8462）、网页巴士车入口（10012）打开；流量下载未通过则取消所点应用的下载 */
    @Override
    public void onVerifyResult(int requestCode, int resultCode) {
        if (logoView == null) {
            return;
        }
        // Any result other than 1 counts as not passed; only code 8413 reacts to that, and every
        // other code just returns.
        if (resultCode != 1) {
            if (requestCode == 8413) {
                logoView.clickCurrentBean();
            }
            return;
        }
        // A passed result with any other request code is ignored.
        switch (requestCode) {
            case 8413:
                WeMediaFlowVerifyLogic.INSTANCE.flowVerifySucceed();
                logoView.showCurrentBean();
                break;
            case 8462:
                logoView.launchBusGame();
                break;
            case 10012:
                logoView.openWebBus();
                break;
        }
    }
}
