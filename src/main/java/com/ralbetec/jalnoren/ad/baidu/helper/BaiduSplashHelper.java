/*
 * Loads a Baidu splash ad through the SDK's SplashAd and passes its lifecycle events on to the
 * shared splash callbacks of the base helper. load resets the per-request flags and checks the
 * inputs. It then reports the request, builds the SplashAd with an interaction listener, and
 * starts loading. When the SDK reports the ad as loaded, the ad is shown at once if the param asks
 * for that; otherwise a later show call puts it into a container once the base class's limit check
 * passes. The clicked and paused flags decide whether a dismissal is reported as a close.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseOrginSplashHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class BaiduSplashHelper extends BaseOrginSplashHelper {

    /**
     * Set by onADLoaded and cleared by showAd, so isLoaded is true only for an ad that has loaded
     * and not yet been shown.
     */
    private boolean adLoaded;
    private SplashAd splashAd;
    /**
     * When either clicked or paused is set, onAdDismissed does not report a close.
     */
    private boolean clicked = false;
    private boolean paused = false;
    /**
     * Unlike adLoaded, this stays true after showing, so a later onAdFailed counts as a render
     * failure rather than a request failure.
     */
    private boolean loaded = false;

    public BaiduSplashHelper(Context context) {
        super(context);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container,
            AdNativeBean adNativeBean) {
        // A true result from the base check stops the show and makes the method return false.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container,
                adNativeBean)) {
            return false;
        }
        showAd(container);
        return true;
    }

    private void showAd(ViewGroup container) {
        // The container is cleared before the SDK renders into it, and the skip view is added last
        // so it comes after the ad in child order.
        container.removeAllViews();
        if (splashAd != null) {
            splashAd.show(container);
        }
        addSkipView(container, mParam, mListener);
        // Clearing this means isLoaded turns false after one show, so the same loaded ad is not
        // reported as ready twice.
        adLoaded = false;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // A destroyed helper has a null splashAd, so it never reports itself as loaded.
        return splashAd != null && adLoaded;
    }

    @Override
    public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.load(context, param, listener);
        // paused is not reset here; only pause and resume change it.
        adLoaded = false;
        loaded = false;
        clicked = false;
        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        // Showing right after loading needs the container at load time, so both values must be
        // non-null; otherwise only the unit id is required, and only null is rejected, not an
        // empty string.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else {
            if (adUnitId == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
                return;
            }
        }
        callbackRequest(param, listener);
        // An Activity context is replaced by its application context before it is handed to the
        // SDK.
        Context actualContext = ((context instanceof Activity) ? context.getApplicationContext()
                : context);
        splashAd = new SplashAd(actualContext, adUnitId, new SplashInteractionListener() {

            @Override
            public void onADLoaded() {
                adLoaded = true;
                loaded = true;
                callbackSplashLoad(param, listener);
                if (param.isShowAfterLoaded()) {
                    showAd(container);
                }
            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdDismissed() {
                // A dismissal that follows a click, or one that arrives while paused, is not
                // reported as a close.
                if (clicked || paused) {
                    return;
                }
                callbackSplashClose(param, listener);
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK passes only a message, so Integer.MAX_VALUE is used as the error code;
                // before onADLoaded the failure counts as a request failure, and after it as a
                // render failure.
                if (!loaded) {
                    callbackRequestFail(param, listener, Integer.MAX_VALUE, s);
                } else {
                    callbackRenderFail(param, listener, Integer.MAX_VALUE, s);
                }
            }

            @Override
            public void onAdPresent() {
                callbackSplashShow(param, listener);
            }

            @Override
            public void onAdClick() {
                clicked = true;
                callbackSplashClick(param, listener);
            }
        });
        // The app id is set only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(param.getAppId())) {
            splashAd.setAppSid(param.getAppId());
        }
        splashAd.load();
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
    }

    @Override
    public void resume() {
        super.resume();
        paused = false;
    }
}
