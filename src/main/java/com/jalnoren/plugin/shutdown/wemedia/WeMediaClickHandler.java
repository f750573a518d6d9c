/*
 * Reacts to the click states of a self-media ad on the exit screen. Each actionState call stores
 * its success and failure callbacks. States 1–3 then finish at once, state 4 checks the network
 * and may run a traffic verification before finishing, and state 5 only shows a toast.
 * finishAction runs the success callback and posts CLOSE_SHUTDOWN with true on RxBus. The failure
 * callback runs only when that verification fails.
 */
package com.jalnoren.plugin.shutdown.wemedia;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.interfaces.IWeMediaClickCallback;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.exit.ShutdownExitManager;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.NetUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.Map;

public class WeMediaClickHandler implements IWeMediaClickCallback {
    private Runnable onSuccess;

    private Runnable onFailure;

    private ADMediaBean bean;

    public WeMediaClickHandler(ADMediaBean bean) {
        this.bean = bean;
    }

    @Override
    public void actionState(int state, Map<String, String> paramsMap, Runnable onSuccess, Runnable onFailure) {
        // With no bean, the callbacks are not stored and no state is handled.
        if (bean == null) {
            LogUtil.e(ShutdownExitManager.TAG, "mADMediaBean == null");
            return;
        }
        // Each call replaces the stored callbacks. The verify listener reads these fields when it
        // answers, so a newer actionState call made in between changes which callbacks it runs.
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        // States outside 1–5 only store the callbacks and do nothing else.
        switch (state) {
            case 1:
                LogUtil.e(ShutdownExitManager.TAG, "跳转市场");
                proceed();
                break;
            case 2:
                LogUtil.e(ShutdownExitManager.TAG, "安装app");
                finishAction();
                break;
            case 3:
                LogUtil.e(ShutdownExitManager.TAG, "打开app");
                finishAction();
                break;
            case 4:
                LogUtil.e(ShutdownExitManager.TAG, "下载");
                handleDownload();
                break;
            case 5:
                LogUtil.e(ShutdownExitManager.TAG, "下载中");
                showDownloading();
                break;
        }


    }

    @Override
    public boolean filterCallback() {
        return false;
    }

    /**
     * 处理验证点击下载
     */
    private void handleDownload() {
        //1、是否有网
        if (!NetUtil.isNetActive()) {
            // With no network, only the toast is shown: neither callback runs and no close event
            // is posted.
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips));
            return;
        }
        //2、是否是流量，是否需要显示流量弹窗
        if (NetUtil.isUseTraffic()
                && WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify()) {
            //跳转验证
            VerifyPao.showVerify(6, 8002, "退屏", new VerifyListener() {
                @Override
                public void verifySuccessful() {
                    // Records the passed verification before finishing the action.
                    WeMediaFlowVerifyLogic.INSTANCE.flowVerifySucceed();
                    finishAction();
                }

                @Override
                public void verifyFailure(boolean isAuthorizeFailed) {
                    // isAuthorizeFailed is not read: every failure runs onFailure, and
                    // CLOSE_SHUTDOWN is not posted.
                    runFailure();
                }
            });
        } else {
            finishAction();
        }
    }


    private void showDownloading() {
        ToastUtil.showToastShort("下载中...");
    }

    private void proceed() {
        finishAction();
    }

    /**
     * Also called by WeMediaClickManager. If no actionState call has stored onSuccess yet, only
     * the close event is posted.
     */
    public void finishAction() {
        if (onSuccess != null) {
            onSuccess.run();
        }
        RxBus.get().post("CLOSE_SHUTDOWN", true);
    }

    private void runFailure() {
        if (onFailure != null) {
            onFailure.run();
        }
    }
}
