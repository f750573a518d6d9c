/*
 * Runs the countdown and skip control shown over an ad. addSkipView picks a skip view (the param's
 * own one, or a new SkipView), attaches it to the container and starts a CountDownTimerSupport
 * with one-second steps. Each tick redraws the seconds left and, after an optional delay, shows
 * and enables skipping. A tap stops the timer and calls SkipViewCallback.onSkipViewClick, and
 * expiry calls onFinish; the interstitial, splash and video-patch entry points wrap these
 * callbacks to report events through BaseHelper and remove the ad view. The timer and last second
 * live in fields, so pause, resume and destroy act on the countdown the latest addSkipView call
 * started, and most methods first offer the call to the Robust PatchProxy and return early when a
 * patch reports it supported.
 */
package com.ralbetec.jalnoren.ad.core.internal.skipview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseSkipView;
import com.ralbetec.jalnoren.ad.core.IBaseVideoPathSkipView;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.countdowntimer.CountDownTimerSupport;
import com.ralbetec.jalnoren.ad.core.internal.util.countdowntimer.OnCountDownTimerListener;

import java.util.List;

public class CountDownManager {

    /**
     * Static hook read by PatchProxy.proxy; each anonymous class below declares its own copy, so
     * the proxy calls inside it use that class's hook rather than this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Whole seconds left as of the latest tick, computed as millisUntilFinished / 1000. It stays 0
     * until the first tick and is not reset when a new countdown starts. pause and resume treat 0
     * as nothing left to pause or resume.
     */
    private int mSecond;
    /**
     * The single active timer. addSkipView stops any previous one before replacing it, and the
     * skip click listeners read this field at click time, so they stop whichever timer is current.
     */
    private CountDownTimerSupport mTimer;

    private static String pauseLogMessage() {
        return "CountDownManager pause";
    }

    private static String buildAddSkipViewStartLog(int timeout) {
        // When a loaded patch supports this static method, the String it returns is used instead
        // of the message built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout)}, null, changeQuickRedirect, true, "a(int)", new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "addSkipView start " + timeout;
    }

    private static String resumeLogMessage() {
        return "CountDownManager resume";
    }

    private static String onFinishMessage() {
        return "addSkipView onFinish";
    }

    private static String onTickMessage(long millisUntilFinished) {
        // Passed to LogUtil.iP inside a lambda, so this string is built only when that lambda is
        // called.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, null, changeQuickRedirect, true, "a(long)", new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "addSkipView onTick " + millisUntilFinished;
    }

    public void addSkipView(ViewGroup countDownContainer, final AdParam.Base param, int timeout,
                final boolean isSkipViewAlwaysDisplay, final SkipViewCallback callback) {
        if (PatchProxy.proxy(new Object[]{countDownContainer, param, new Integer(timeout), new Byte(isSkipViewAlwaysDisplay ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, "addSkipView(ViewGroup,AdParam$Base,int,boolean,CountDownManager$SkipViewCallback)", new Class[]{ViewGroup.class, AdParam.Base.class, Integer.TYPE, Boolean.TYPE, SkipViewCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Convenience overload: skip button enabled with a showClickTime of 0, so skipping is
        // possible from the first moment.
        addSkipView(countDownContainer, param, timeout, isSkipViewAlwaysDisplay, callback, true, 0);
    }

    public void addSkipView(final ViewGroup countDownContainer, final AdParam.Base param, final int timeout,
            final boolean isSkipViewAlwaysDisplay, final SkipViewCallback callback, boolean isShowSkipButton, final int showClickTime) {
        if (PatchProxy.proxy(new Object[]{countDownContainer, param, new Integer(timeout), new Byte(isSkipViewAlwaysDisplay ? (byte) 1 : (byte) 0), callback, new Byte(isShowSkipButton ? (byte) 1 : (byte) 0), new Integer(showClickTime)}, this, changeQuickRedirect, false, "addSkipView(ViewGroup,AdParam$Base,int,boolean,CountDownManager$SkipViewCallback,boolean,int)", new Class[]{ViewGroup.class, AdParam.Base.class, Integer.TYPE, Boolean.TYPE, SkipViewCallback.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        final IBaseSkipView baseSkipView;
        // A null param, or one without its own skip view, falls back to a new default SkipView.
        if (param == null || param.getBaseSkipView() == null) {
            baseSkipView = new SkipView();
        } else {
            baseSkipView = param.getBaseSkipView();
        }

        final IBaseVideoPathSkipView baseVideoPathSkipView;
        // Only a skip view implementing IBaseVideoPathSkipView exposes the separate skip-text
        // views that get hidden and later shown; for other views the delayed-skip path just
        // withholds the click listener.
        if (baseSkipView instanceof IBaseVideoPathSkipView) {
            baseVideoPathSkipView = (IBaseVideoPathSkipView) baseSkipView;
        } else {
            baseVideoPathSkipView = null;
        }

        Context context = countDownContainer.getContext();
        // The SDK-wide context from JalnoRenAd is used instead of the container's own context
        // whenever one has been set.
        if (JalnoRenAd.getInstance().getContext() != null) {
            context = JalnoRenAd.getInstance().getContext();
        }

        final View skipView = baseSkipView.getSkipViewLayout(context);
        param.setSkipView(skipView);
        // A view that already has a parent, such as a reused caller-supplied skip view, is neither
        // re-added nor given its starting value here; it is redrawn on the first tick.
        if (skipView.getParent() == null) {
            skipView.setVisibility(View.VISIBLE);
            // Starting value in whole seconds: a timeout of 5000 shows 5, while 4999 shows 4
            // because of integer division.
            baseSkipView.handleCountdown(timeout / 1000);
            // The skip view's own layout params come first; UIUtil supplies params built for the
            // container when it returns null.
            ViewGroup.LayoutParams layoutParams = baseSkipView.getLayoutParams(countDownContainer);
            if (layoutParams == null) {
                layoutParams = UIUtil.getLayoutParams(countDownContainer);
            }

            // In a LinearLayout the skip view is inserted at index 0 and becomes the first child;
            // other containers append it at the end.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                countDownContainer.addView(skipView, 0, layoutParams);
            } else {
                countDownContainer.addView(skipView, layoutParams);
            }
        }

        // Skip is clickable right away only when enabled with no delay; otherwise the skip texts stay hidden for now
        if (isShowSkipButton) {
            if (showClickTime == 0) {
                skipView.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "onClick(View)", new Class[]{View.class}, Void.TYPE).isSupported)
                            return;
                        // Stops the current countdown before reporting the skip to the callback.
                        if (mTimer != null) {
                            mTimer.stop();
                        }

                        if (callback != null) {
                            callback.onSkipViewClick();
                        }
                    }
                });
            } else {
                if (baseVideoPathSkipView != null) {
                    List<View> skipViewList = baseVideoPathSkipView.getSkipView();
                    if (skipViewList != null) {
                        for (View view : skipViewList) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Clearing the listener matters when the skip view is reused, because a listener
                // from an earlier call would otherwise still accept taps before the delay ends.
                skipView.setOnClickListener(null);
            }
        } else {
            // With skipping disabled the same hiding and clearing happen. The reveal in onTick
            // also requires isShowSkipButton, so no skip listener is attached during this
            // countdown.
            if (baseVideoPathSkipView != null) {
                List<View> skipViewList = baseVideoPathSkipView.getSkipView();
                if (skipViewList != null) {
                    for (View view : skipViewList) {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
            skipView.setOnClickListener(null);
        }

        // Stopping the old timer first keeps a repeated addSkipView call from leaving two
        // countdowns writing the shared mSecond.
        if (mTimer != null) {
            mTimer.stop();
        }
        // Counts down timeout milliseconds in 1000 ms steps; the listener below captures the
        // locals of this call (skip views, callback, timeout, showClickTime).
        mTimer = new CountDownTimerSupport(timeout, 1000L);

        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {

            public static ChangeQuickRedirect changeQuickRedirect;
            // Last second sent to the view; -1 means nothing has been shown yet, so the first tick
            // always redraws.
            int lastSecond = -1;

            @Override
            public void onTick(long l) {
                if (PatchProxy.proxy(new Object[]{new Long(l)}, this, changeQuickRedirect, false, "onTick(long)", new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtil.iP(param.getPlacementId(), "CountDown", () -> onTickMessage(l));
                mSecond = (int) (l / 1000);
                // Redraws only when the whole-second value drops. Ticks at 4300 and 4050 ms both
                // give 4, so only the first posts an update, and the next post comes when the
                // value reaches 3.
                if (mSecond < lastSecond || lastSecond == -1) {
                    ThreadHelper.postUiThread(new Runnable() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // mSecond is read when the runnable runs, not when it was posted, so a
                            // newer tick's value can be shown if the field changed in between.
                            baseSkipView.handleCountdown(mSecond);
                            if (skipView != null) {
                                skipView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    lastSecond = mSecond;
                }

                // Skip unlocks when elapsed whole seconds equal showClickTime in whole seconds.
                // With timeout 5000 and showClickTime 2000 this holds once mSecond is 3, since 5 -
                // 3 == 2. The check runs on every tick, not only when the second changes, and a
                // showClickTime whose seconds exceed timeout / 1000 never matches, leaving skip
                // locked.
                if (timeout / 1000 - mSecond == showClickTime / 1000) {
                    // The reveal needs an IBaseVideoPathSkipView; with a plain skip view and a
                    // nonzero showClickTime, no click listener is attached during this countdown.
                    if (baseVideoPathSkipView != null && isShowSkipButton) {
                        List<View> skipViewList = baseVideoPathSkipView.getSkipView();
                        if (skipViewList != null) {
                            for (View view : skipViewList) {
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Acts like the immediate-skip listener: it stops whichever timer is
                        // current, then reports the skip.
                        skipView.setOnClickListener(new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "onClick(View)", new Class[]{View.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (mTimer != null) {
                                    mTimer.stop();
                                }

                                if (callback != null) {
                                    callback.onSkipViewClick();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onFinish()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                // Sets the display to 0 whatever value the last tick left on screen.
                baseSkipView.handleCountdown(0);
                if (skipView != null) {
                    // Once time runs out, the skip view and the container are set non-clickable,
                    // so taps on them are not handled as clicks after onFinish.
                    skipView.setClickable(false);
                }

                if (countDownContainer != null) {
                    countDownContainer.setClickable(false); // 将时间减为0后，点击解决
                }

                LogUtil.iP(param.getPlacementId(), "CountDown", () -> onFinishMessage());
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        LogUtil.iP(param.getPlacementId(), "CountDown", () -> buildAddSkipViewStartLog(timeout));
        // The timer starts only after its listener is attached, so the first tick already finds
        // the listener in place.
        mTimer.start();
    }

    public void addSkipViewForInterstitial(ViewGroup countDownContainer, final AdParam.Base param, int timeout,
                final BaseHelper baseHelper, final IAdListener.InterstitialListener listener, final Runnable closeViewRunnable) {
        if (PatchProxy.proxy(new Object[]{countDownContainer, param, new Integer(timeout), baseHelper, listener, closeViewRunnable}, this, changeQuickRedirect, false, "addSkipViewForInterstitial(ViewGroup,AdParam$Base,int,BaseHelper,IAdListener$InterstitialListener,Runnable)", new Class[]{ViewGroup.class, AdParam.Base.class, Integer.TYPE, BaseHelper.class, IAdListener.InterstitialListener.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }

        // Interstitial countdown, skippable from the start. On skip and on finish it gives the
        // close report to runWhenCloseNotInvokedCallback, then posts closeViewRunnable to
        // ThreadHelper.postUiThread with a delay argument of 100.
        addSkipView(countDownContainer, param, timeout, true, new SkipViewCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSkipViewClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onSkipViewClick()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                // The close report needs both a listener and a helper, while the delayed view
                // close below is posted even without them.
                if (listener != null && baseHelper != null) {
                    baseHelper.runWhenCloseNotInvokedCallback(() -> closeInterstitialOnSkip(baseHelper, param, listener));
                }

                ThreadHelper.postUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (closeViewRunnable != null) {
                            closeViewRunnable.run();
                        }
                    }
                }, 100);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onFinish()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null && baseHelper != null) {
                    baseHelper.runWhenCloseNotInvokedCallback(() -> {
                        closeInterstitialOnFinish(baseHelper, param, listener);
                    });
                }
                ThreadHelper.postUiThread(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (closeViewRunnable != null) {
                            closeViewRunnable.run();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Close report used when the countdown expires; it does the same as closeInterstitialOnSkip,
     * delegating to callbackInterstitialClose.
     */
    private static void closeInterstitialOnFinish(BaseHelper baseHelper, AdParam.Base param, IAdListener.InterstitialListener listener) {
        if (PatchProxy.proxy(new Object[]{baseHelper, param, listener}, null, changeQuickRedirect, true, "a(BaseHelper,AdParam$Base,IAdListener$InterstitialListener)", new Class[]{BaseHelper.class, AdParam.Base.class, IAdListener.InterstitialListener.class}, Void.TYPE).isSupported) {
            return;
        }
        baseHelper.callbackInterstitialClose(param, listener);
    }

    private static void closeInterstitialOnSkip(BaseHelper baseHelper, AdParam.Base param, IAdListener.InterstitialListener listener) {
        if (PatchProxy.proxy(new Object[]{baseHelper, param, listener}, null, changeQuickRedirect, true, "b(BaseHelper,AdParam$Base,IAdListener$InterstitialListener)", new Class[]{BaseHelper.class, AdParam.Base.class, IAdListener.InterstitialListener.class}, Void.TYPE).isSupported) {
            return;
        }
        baseHelper.callbackInterstitialClose(param, listener);
    }

    /**
     * Splash countdown whose length comes from param.getTimeOut(). It closes no view itself: a
     * skip reports callbackSplashSkip then callbackSplashClose, and expiry reports
     * callbackSplashTimeOver then callbackSplashClose.
     */
    public void addSkipViewForSplash(ViewGroup countDownContainer, AdParam.Splash param, final BaseHelper baseHelper, final IAdListener.SplashListener listener) {
        if (PatchProxy.proxy(new Object[]{countDownContainer, param, baseHelper, listener}, this, changeQuickRedirect, false, "addSkipViewForSplash(ViewGroup,AdParam$Splash,BaseHelper,IAdListener$SplashListener)", new Class[]{ViewGroup.class, AdParam.Splash.class, BaseHelper.class, IAdListener.SplashListener.class}, Void.TYPE).isSupported) {
            return;
        }

        final int timeout = param.getTimeOut();
        addSkipView(countDownContainer, param, timeout, false, new SkipViewCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSkipViewClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onSkipViewClick()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                if (listener != null && baseHelper != null) {
                    // The skip is reported before the close, so a listener learns the reason
                    // first.
                    baseHelper.callbackSplashSkip(param, listener);
                    baseHelper.callbackSplashClose(param, listener);
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onFinish()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null && baseHelper != null) {
                    baseHelper.callbackSplashTimeOver(param, listener);
                    baseHelper.callbackSplashClose(param, listener);
                }
            }
        });
    }

    /**
     * Video-patch countdown that passes on the caller's skip-button flag and delay. A skip reports
     * callbackVideoPatchSkip, gives the close to runWhenCloseNotInvokedCallback and posts
     * container.removeAllViews with delay 100; expiry does the same with no skip report and a
     * close path that also clears the container.
     */
    public void addSkipViewForVideoPatch(final ViewGroup container, final AdParam.Base param, int timeout, final BaseHelper baseHelper,
                final IAdListener.VideoPatchListener listener, boolean isShowSkipButton, int showClickTime) {
        if (PatchProxy.proxy(new Object[]{container, param, new Integer(timeout), baseHelper, listener, new Byte(isShowSkipButton ? (byte) 1 : (byte) 0), new Integer(showClickTime)}, this, changeQuickRedirect, false, "addSkipViewForVideoPatch(ViewGroup,AdParam$Base,int,BaseHelper,IAdListener$VideoPatchListener,boolean,int)", new Class[]{ViewGroup.class, AdParam.Base.class, Integer.TYPE, BaseHelper.class, IAdListener.VideoPatchListener.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        addSkipView(container, param, timeout, true, new SkipViewCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSkipViewClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onSkipViewClick()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                if (listener != null && baseHelper != null) {
                    baseHelper.callbackVideoPatchSkip(param, listener);
                    baseHelper.runWhenCloseNotInvokedCallback(() -> closeVideoPatch(baseHelper, param, listener));
                }
                ThreadHelper.postUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (container != null) {
                            // Exceptions from removeAllViews are caught and printed, so a failed
                            // teardown does not escape the posted runnable.
                            try {
                                container.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onFinish()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null && baseHelper != null) {
                // removeViewsAndCloseVideoPatch clears the container before reporting the close,
                // and the posted runnable below clears it again; a second removeAllViews on an
                // empty container removes nothing.
                baseHelper.runWhenCloseNotInvokedCallback(() -> removeViewsAndCloseVideoPatch(container, baseHelper, param, listener));
                }

                ThreadHelper.postUiThread(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (container != null) {
                            try {
                                container.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);
            }
        }, isShowSkipButton, showClickTime);
    }

    private static void removeViewsAndCloseVideoPatch(ViewGroup container, BaseHelper baseHelper,
            AdParam.Base param, IAdListener.VideoPatchListener listener) {
        if (PatchProxy.proxy(new Object[]{container, baseHelper, param, listener}, null, changeQuickRedirect, true, "a(ViewGroup,BaseHelper,AdParam$Base,IAdListener$VideoPatchListener)", new Class[]{ViewGroup.class, BaseHelper.class, AdParam.Base.class, IAdListener.VideoPatchListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The close is still reported even if removeAllViews threw, because the exception is
        // caught before this call.
        if (container != null) {
            try {
                container.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        baseHelper.callbackVideoPatchClose(param, listener);
    }

    private static void closeVideoPatch(BaseHelper baseHelper, AdParam.Base param, IAdListener.VideoPatchListener listener) {
        if (PatchProxy.proxy(new Object[]{baseHelper, param, listener}, null, changeQuickRedirect, true, "a(BaseHelper,AdParam$Base,IAdListener$VideoPatchListener)", new Class[]{BaseHelper.class, AdParam.Base.class, IAdListener.VideoPatchListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Skip-path close report only; removing views is left to the runnable posted in
        // onSkipViewClick.
        baseHelper.callbackVideoPatchClose(param, listener);
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "destroy()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stops and drops the timer, after which pause and resume do nothing because mTimer is
        // null; a later addSkipView creates a new timer.
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "pause()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.i("SDK", () -> pauseLogMessage());
        // Pauses only a started timer with whole seconds left. An mSecond of 0, either before the
        // first tick or after a tick with under one second left, makes this a no-op.
        if (mTimer != null && mTimer.isStart() && mSecond != 0) {
            mTimer.pause();
        }
    }

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "resume()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtil.i("SDK", () -> resumeLogMessage());
        // Resumes only a timer that is actually paused and still has whole seconds left, matching
        // the checks in pause.
        if (mSecond != 0 && mTimer != null && mTimer.isPause()) {
            mTimer.resume();
        }
    }

    /**
     * Link between addSkipView and its wrappers: onSkipViewClick follows a tap on the enabled skip
     * view, after the current timer is stopped, and onFinish follows the countdown running out.
     */
    private interface SkipViewCallback {
        void onFinish();

        void onSkipViewClick();
    }
}
