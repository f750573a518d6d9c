/*
 * Turns state callbacks for one logo entry into messages on the RxBus "MAGIC_VIEW" tag, each
 * carrying the logo's appKey. actionState first stores the cancel and confirm runnables it
 * receives, then dispatches on the state: 1 runs the stored cancel runnable, 2, 3 and 5 post a
 * fixed message code, and 4 goes through network and traffic checks before running the same
 * runnable and posting. Other states are only logged. The runnables stay stored after actionState
 * returns, so runMarketCallback and runDownloadCallback can fire them later, for example once a
 * verify dialog is answered.
 */
package com.jalnoren.plugin.magicview.callback;

import com.jalnoren.app.App;
import com.jalnoren.bean.MagicView4LogoBean;
import com.jalnoren.interfaces.IWeMediaClickCallback;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.NetUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.Map;

public class LogoActionCallback implements IWeMediaClickCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final MagicView4LogoBean logoBean;
    /**
     * Holds the cancelRunnable of the latest actionState call; replaced on every call.
     */
    private Runnable marketCallback;
    /**
     * Holds the confirmRunnable of the latest actionState call; only runDownloadCallback runs it.
     */
    private Runnable downloadCallback;

    public LogoActionCallback(MagicView4LogoBean magicView4LogoBean) {
        this.logoBean = magicView4LogoBean;
    }

    private void openApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "case()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(10, logoBean.appKey));
    }

    private void jumpToMarket() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "else()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing is posted here; the stored runnable alone carries the action.
        runMarketCallback();
    }

    private void download() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Offline, a toast and message code 11 are sent and the stored runnable is not run.
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(App.get().getApplicationContext().getString(R.string.setting_net));
            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(11, logoBean.appKey));
            return;
        }
        // On metered traffic with flow verification on, only a sound and the verify dialog are
        // shown and nothing is posted. The answer comes back to the main screen's onActivityResult,
        // which runs the tapped app's market runnable on a pass and its download (cancel) runnable
        // otherwise (PluginMagicView.onVerifyResult).
        if (NetUtil.isUseTraffic() && WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify()) {
            SoundUtil.get().playEffect(R.raw.nowifi_zh);
            VerifyPao.showVerify(5, 8413, "左下角");
            return;
        }
        // The runnable runs before message code 7 is posted, so its effects come first on this
        // thread.
        runMarketCallback();
        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(7, logoBean.appKey));
    }

    private void postDownloading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(9, logoBean.appKey));
    }

    private void postInstall() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(8, logoBean.appKey));
    }

    @Override
    public boolean filterCallback() {
        // Always false, whatever the state.
        return false;
    }

    @Override
    public void actionState(int state, Map<String, String> map, Runnable cancelRunnable, Runnable confirmRunnable) {
        if (PatchProxy.proxy(new Object[]{new Integer(state), map, cancelRunnable, confirmRunnable}, this, changeQuickRedirect, false, "actionState(int,Map,Runnable,Runnable)", new Class[]{Integer.TYPE, Map.class, Runnable.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtil.e("MAGIC_BUS_LOGO_TAG", "actionState:" + state);
        LogUtil.e("MAGIC_BUS_LOGO_TAG", "map:" + new Gson().toJson(map));
        // The bean is final and set only in the constructor, so a null bean makes every state a
        // no-op after logging.
        if (this.logoBean == null) {
            LogUtil.e("MAGIC_BUS_LOGO_TAG", "mMagicView4LogoBean == null");
            return;
        }
        LogUtil.e("MAGIC_BUS_LOGO_TAG", this.logoBean.toString());
        // Stored before dispatch, because jumpToMarket and download read marketCallback through
        // runMarketCallback.
        this.marketCallback = cancelRunnable;
        this.downloadCallback = confirmRunnable;
        // State 5 is handled outside the switch; states other than 1 to 5 fall to default and do
        // nothing beyond logging.
        if (state != 5) {
            switch (state) {
                case 1:
                    LogUtil.e("MAGIC_BUS_LOGO_TAG", "跳转市场");
                    jumpToMarket();
                    return;
                case 2:
                    LogUtil.e("MAGIC_BUS_LOGO_TAG", "安装app");
                    postInstall();
                    return;
                case 3:
                    LogUtil.e("MAGIC_BUS_LOGO_TAG", "打开app");
                    openApp();
                    return;
                case 4:
                    LogUtil.e("MAGIC_BUS_LOGO_TAG", "下载");
                    download();
                    return;
                default:
                    return;
            }
        } else {
            LogUtil.e("MAGIC_BUS_LOGO_TAG", "下载中");
            postDownloading();
        }
    }

    public void runMarketCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.e("MAGIC_BUS_LOGO_TAG", "run");
        // Before the first actionState, or when the caller passed null, there is nothing to run
        // and the call is silent.
        if (this.marketCallback != null) {
            this.marketCallback.run();
        }
    }

    public void runDownloadCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "do()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.e("MAGIC_BUS_LOGO_TAG", "run");
        // Runs the runnable stored by the most recent actionState, which may belong to a later tap
        // than the one that started a verify dialog.
        if (this.downloadCallback != null) {
            this.downloadCallback.run();
        }
    }
}
