/*
 * Sends request, report and silent-download calls to a network implementation chosen on each call:
 * the host's INetwork from the config when it is set, otherwise NetworkImpl. init stores the
 * config and also initializes NetworkImpl, so the fallback is ready even when a host
 * implementation is in use.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.INetwork;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;
import com.ralbetec.jalnoren.wmrecommend.core.network.NetworkImpl;

import java.util.List;

/**
 * 网络请求入口：宿主设置了 INetwork 时交给它，否则用 NetworkImpl
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private WMRConfig config;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        this.config = config;
        NetworkImpl.getInstance().init(config);
    }

    private INetwork network() {
        // This check runs on every call, so a config given to init takes effect for all later
        // calls; before init, calls go to the fallback.
        if (config != null && config.getINetwork() != null) {
            return config.getINetwork();
        }
        return NetworkImpl.getInstance();
    }

    public void request(List<Integer> places, IRequestCallback callback) {
        network().request(places, callback);
    }

    public void report(List<ReportDataBean> list, IRequestCallback callback) {
        network().report(list, callback);
    }

    public void requestSilentDownload(String marketCode, String refer, int appId, String packageName,
                                      IRequestSilentDownloadCallback callback) {
        network().requestSilentDownload(marketCode, refer, appId, packageName, callback);
    }
}
