/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * A splash ad: fetchAdOnly() answers from the position id (a failure for an empty id);
 * showAd(container) puts the placeholder into the container, a tap on it is a click, its "Close"
 * button dismisses it.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import adsdk.Placeholder;

public class SplashAD extends LiteAbstractAD implements IBidding {
    private static final long LIFETIME_MS = 30 * 60 * 1000L;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int timeout;
    private boolean loaded;
    private View shown;

    public SplashAD(Context context, String posId, SplashADListener listener, int timeout) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void fetchAdOnly() {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5002, "empty position id"));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + LIFETIME_MS);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            listener.onNoAD(new AdError(4005, "ad not loaded"));
            return;
        }
        loaded = false;
        shown = Placeholder.make(container.getContext(), "GDT splash " + posId, listener::onADClicked, () -> {
            Placeholder.detach(shown);
            listener.onADDismissed();
        });
        container.addView(shown, -1, -1);
        listener.onADPresent();
        listener.onADExposure();
    }
}
