/*
 * Handles clicks on a we-media ad by turning an action type into the caller's next runnable, its
 * cancel runnable, or a toast. actionState stores both runnables and then dispatches on the type.
 * The download path checks the network, then the places value of the WeMediaData given to the
 * constructor, then metered traffic. It may wait on a verification dialog whose callbacks later
 * read the stored runnables. Every method first lets a Robust patch on changeQuickRedirect replace
 * its body.
 */
package com.jalnoren.plugin.adbase.wemedia;

import com.jalnoren.interfaces.IWeMediaClickCallback;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.NetUtil;

import java.util.Map;

/**
 * 微媒体点击回调实现
 */
public class WeMediaClickCallbackImpl implements IWeMediaClickCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Runnable mNextRunnable;
    private Runnable mCancelRunnable;
    private WeMediaData mWeMediaData;

    public WeMediaClickCallbackImpl(WeMediaData mWeMediaData) {
        this.mWeMediaData = mWeMediaData;
    }

    @Override
    public void actionState(int type, Map<String, String> params, Runnable nextRunnable, Runnable cancelRunnable) {
        // When PatchProxy reports isSupported, a patch has already handled the call and nothing
        // below runs.
        if (PatchProxy.proxy(new Object[]{new Integer(type), params, nextRunnable, cancelRunnable}, this,
                changeQuickRedirect, false, "actionState(int,Map,Runnable,Runnable)",
                new Class[]{int.class, Map.class, Runnable.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        // The runnables must be stored before dispatch because doWeMediaNext and doWeMediaCancel
        // read these fields, possibly later from the verification callbacks. A newer actionState
        // call overwrites them, so a dialog still open would then run the newer pair.
        this.mNextRunnable = nextRunnable;
        this.mCancelRunnable = cancelRunnable;
        // Types 1, 2 and 3 all end in doWeMediaNext, type 4 may end in next or in cancel, and type
        // 5 only shows a toast. Any other type does nothing, although the runnables are still
        // kept.
        switch (type) {
            case 1://跳转市场
                LogUtil.e("WeMediaClickCallbackImpl", "跳转市场");
                turnToMarket();
                break;
            case 4://下载
                LogUtil.e("WeMediaClickCallbackImpl", "下载");
                downloadApp();
                break;
            case 5://下载中
                LogUtil.e("WeMediaClickCallbackImpl", "下载中");
                downloadIng();
                break;
            case 2://安装app
                LogUtil.e("WeMediaClickCallbackImpl", "安装app");
                doWeMediaNext();
                break;
            case 3://打开app
                LogUtil.e("WeMediaClickCallbackImpl", "打开app");
                doWeMediaNext();
                break;
        }
    }

    /**
     * 跳转下一个
     */
    public void doWeMediaNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "doWeMediaNext()", new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // A null next runnable makes this a no-op.
        if (mNextRunnable != null) {
            mNextRunnable.run();
        }
    }


    /**
     * 下载广告,去下载
     * 下载流程：
     * 1.先判断网络
     * 2.位置为"3"时直接进行下一步
     * 3.否则如果使用流量且需要流量校验，就弹出流量提醒
     */
    private void downloadApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "downloadApp()", new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Without a network neither runnable runs, so the caller gets no callback for this click.
        if (!NetUtil.isNetActive()) {
            ToastUtil.toastShort("网络不给力，请检查网络设置");
            return;
        }

        // getPlaces returns "" for null, so a missing place falls through to the traffic check
        // instead of throwing.
        if ("3".equals(mWeMediaData.getPlaces())) {
            doWeMediaNext();
            return;
        }

        // The dialog appears only when the device is on metered traffic and WeMediaFlowVerifyLogic
        // asks for verification. In every other case the else branch goes straight to next.
        if (NetUtil.isUseTraffic() && WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify()) {
            VerifyPao.showVerify(6, 8002, "退屏", new VerifyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Success is reported to WeMediaFlowVerifyLogic before the next runnable runs.
                @Override
                public void verifySuccessful() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "verifySuccessful()",
                            new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    //校验成功，下一步
                    WeMediaFlowVerifyLogic.INSTANCE.flowVerifySucceed();
                    doWeMediaNext();
                }

                // Any failure, whatever isClickForever is, cancels through the stored cancel
                // runnable.
                @Override
                public void verifyFailure(boolean isClickForever) {
                    if (PatchProxy.proxy(new Object[]{new Byte(isClickForever ? (byte) 1 : (byte) 0)}, this,
                            changeQuickRedirect, false, "verifyFailure(boolean)", new Class[]{boolean.class},
                            Void.TYPE).isSupported) {
                        return;
                    }
                    //校验失败，就不下载了，回调取消下载
                    doWeMediaCancel();
                }
            });
        } else {
            doWeMediaNext();
        }
    }

    /**
     * 跳转市场
     */
    private void turnToMarket() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "turnToMarket()", new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        doWeMediaNext();
    }

    /**
     * 下载中点击事件
     */
    private void downloadIng() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "downloadIng()", new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // A click during a download only shows a toast. Neither runnable runs, so the caller's
        // flow stays where it is.
        ToastUtil.showToastShort("下载中...");
    }

    /**
     * 不下载
     */
    private void doWeMediaCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "doWeMediaCancel()", new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // A null cancel runnable makes this a no-op.
        if (mCancelRunnable != null) {
            mCancelRunnable.run();
        }
    }

    /**
     * 过滤回调,返回此方法为ture,可拦截回调事件
     */
    @Override
    public boolean filterCallback() {
        // Always false, so this implementation never intercepts a callback event.
        return false;
    }
}
