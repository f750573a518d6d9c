/*
 * Fetches a splash ad with SplashAD.fetchAdOnly, then shows it either right away when the param
 * asks for showing after load, or later through show. adReady, expireTime and awaitingPresent
 * track the load state, and isLoaded needs all three plus a non-null splashAd. canJump and
 * dismissPending hold back the close callback when the SDK dismisses the ad while the host is
 * paused, so the close is reported on the next resume. onNoAD reports a render failure or a
 * request failure based on the error code and on whether a loaded ad is still waiting to be
 * presented.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseOrginSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通开屏广告
 *
 */
public class GdtSplashHelper extends BaseOrginSplashHelper {
    private SplashAD splashAd;
    /**
     * pause 后为 false；为 true 时才回调关闭
     */
    private volatile boolean canJump = true;

    /**
     * onADLoaded 后为 true，展示后置为 false。
     */
    private boolean adReady;
    /**
     * Expiry from onADLoaded, compared with SystemClock.elapsedRealtime in isLoaded; it stays 0
     * before any load, so isLoaded is false.
     */
    private long expireTime = 0;
    /**
     * 是否还未展示：在 onADLoaded 后，直到 onADPresent 之间。
     */
    private boolean awaitingPresent;
    /**
     * pause 期间发生 dismiss 时为 true，resume 时回调关闭
     */
    private volatile boolean dismissPending;

    public GdtSplashHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        // Example: expireTime 5000 and a clock reading of 4999 gives true, but after showSplash
        // has cleared adReady the result is false even before expiry.
        return splashAd != null && adReady && SystemClock.elapsedRealtime() < expireTime;
    }

    @Override
    public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.load(context, param, listener);
        // All state is reset so a new load does not inherit readiness or a pending close from the
        // previous ad.
        adReady = false;
        awaitingPresent = false;
        canJump = true;
        dismissPending = false;
        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        int timeout = param.getTimeOut();
        // A container is required only when the ad is shown right after load.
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
        Context act = context;
        if (act instanceof Activity) {
            act = act.getApplicationContext();
        }
        // The application context is used, as in the native helper.
        splashAd = new SplashAD(act, adUnitId, new SplashADListener() {
            @Override
            public void onADPresent() {
                // Once presented, any later onNoAD is reported as a request failure, not a render
                // failure.
                awaitingPresent = false;
                callbackSplashShow(param, listener);
            }

            @Override
            public void onADClicked() {
                LogUtil.iP(getPlacementId(), GdtSplashHelper::describeClicked);
                callbackSplashClick(param, listener);
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {
                LogUtil.iP(getPlacementId(), GdtSplashHelper::describeDismissed);
                // Close goes through handleDismiss, so a dismiss that arrives while paused is
                // deferred.
                handleDismiss();
                awaitingPresent = false;
            }

            @Override
            public void onNoAD(AdError adError) {
                // Codes 4004 and 4005 always give a render failure. Any other code gives a render
                // failure if a loaded ad is still waiting to be presented, and a request failure
                // otherwise. A null adError is reported as code 0 with an empty message.
                boolean render = false;
                if (adError != null) {
                    int errorCode = adError.getErrorCode();
                    // 4004,4005错误按渲染失败回调，其他错误码视加载状态区分
                    if (errorCode == 4004 || errorCode == 4005) {
                        render = true;
                        callbackRenderFail(param, listener, adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                if (!render) {
                    if (awaitingPresent) {
                        callbackRenderFail(param, listener, adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMsg() : "");
                    } else {
                        callbackRequestFail(param, listener, adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMsg() : "");
                    }
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The price is set before callbackSplashLoad, so bidding sees it once the load is
                // reported.
                GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), splashAd);

                expireTime = expireTimestamp;
                adReady = true;
                awaitingPresent = true;
                callbackSplashLoad(param, listener);
                if (param.isShowAfterLoaded()) {
                    // This is the container that load already checked for null in this mode.
                    showSplash(container);
                }
            }

            @Override
            public void onADExposure() {

            }
        }, timeout);
        // Only fetches the ad; display happens through showAd in showSplash.
        splashAd.fetchAdOnly();
    }

    private void showSplash(ViewGroup container) {
        // The container is emptied before showing. adReady is cleared even when splashAd is null,
        // so isLoaded is false after any show attempt.
        container.removeAllViews();
        if (splashAd != null) {
            splashAd.showAd(container);
        }
        adReady = false;
    }

    private static String describePause() {
        return "GdtSplashHelper pause";
    }

    private String describeResumeState() {
        return "GdtSplashHelper resume canJump :" + canJump;
    }

    /**
     * The describe methods are passed to LogUtil as method references; the instance ones read
     * canJump at the moment they are called.
     */
    private String describeNextState() {
        return "GdtSplashHelper next canJump :" + canJump;
    }

    private static String describeClicked() {
        return "GdtSplashHelper onADClicked";
    }

    private static String describeDismissed() {
        return "GdtSplashHelper onADDismissed";
    }

    @Override
    public void addSkipView(ViewGroup vgContainer, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.addSkipView(vgContainer, param, listener);
    }

    @Override
    public void pause() {
        super.pause();
        LogUtil.iP(getPlacementId(), GdtSplashHelper::describePause);
        // After this, a dismiss is held back until resume.
        canJump = false;
    }

    @Override
    public void resume() {
        super.resume();
        LogUtil.iP(getPlacementId(), this::describeResumeState);
        // Close is deferred across pause. Sequence: pause sets canJump false; a dismiss while
        // paused sets it back to true and marks a close as pending; resume then closes. A resume
        // with no such dismiss just restores true and does not close.
        if (dismissPending) {
            dismissPending = false;
            canJump = true;
            // canJump is set to true first so handleDismiss takes the close branch. Trace: pause
            // gives false; a dismiss makes it true and sets dismissPending; resume sees the flag,
            // clears it and closes once.
            handleDismiss();
        }
        canJump = true;
    }

    private void handleDismiss() {
        LogUtil.iP(getPlacementId(), this::describeNextState);
        // In the paused branch canJump goes back to true at once, so a second dismiss before
        // resume would close immediately.
        if (canJump) {
            callbackSplashClose(mParam, mListener);
        } else {
            canJump = true;
            dismissPending = true;
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Uses the current splashAd, which is null before a load and after destroyAd.
        GdtBiddingUtil.sendBiddingResult(biddingResult, splashAd);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (splashAd != null) {
            splashAd = null;
        }
        // handleDismiss passes mListener to the close callback, so a dismiss after destroy passes
        // null.
        mListener = null;
    }

    @Override
    public boolean show(Activity act, ViewGroup adContainer, AdNativeBean adBean) {
        // A true result from the limit check means no show, and false is returned to the caller.
        if (checkShowLimitWithContainer(act, mParam, mListener, adContainer, adBean)) {
            return false;
        }
        showSplash(adContainer);
        return true;
    }
}
