/*
 * Base for the shutdown/exit pages. On create it kills the process if there is no main activity;
 * otherwise it reports how long it has been since the time stored under "SHUT_DOWN_LOAD", grouped
 * into a time bucket. Subclasses build their buttons from the helpers here: dismissExitDialog
 * closes the dialog, stopTimersAndExit ends the app, and dismissAndExit chains the two. Both
 * finish and dismissExitDialog set the shared flag PluginShutdown.isDismiss to true. Any fold
 * change, whatever its direction, closes the page.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseAppActivity;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.plugin.shutdown.exit.ShutdownExitManager;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * 描述：关机页面基类
 */
public class BaseShutdownActivity extends BaseAppActivity {
    @Override
    public boolean isAdaptFold() {
        return true;
    }

    @Override
    public View initContentView() {
        // Returns no view; each subclass overrides this to supply its own layout.
        return null;
    }

    @Override
    public void onFoldChange(boolean isFold) {
        // The isFold value is ignored, so folding and unfolding both close the page.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // dismissExitDialog also releases the effect, so on a cancel path it is released twice:
        // once on dismissal and again here when the page stops.
        SoundUtil.get().releaseEffect();
    }

    public void exitWithReason(String message) {
        // The reason is appended to the label as is; a null exception message gives
        // "shutdown_activity_null" through string concatenation.
        AnalysisManager.recordEvent("N3B898D84_2D37_1F3F_3DD1_7228629173B8", "shutdown_activity_" + message);
        finish();
        // The tip is requested after finish, so it appears once this page is closing.
        ShutdownExitManager.getInstance().showDoubleClickTip();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path sets the flag, including exitWithReason and onFoldChange, because all
        // of them go through here.
        PluginShutdown.isDismiss = true;
    }

    public void stopTimersAndExit() {
        TimerPao.stopTime();
        ParentCenterPao.exitGameEvents();
        // Timers and game events are stopped first, so they are shut down before the whole app
        // exits.
        App.get().exit();
    }

    public void dismissExitDialog(boolean closeActivity) {
        MagicViewPao.gotoLittleFriendsAnimation(1, "showTreasureBox");
        MainViewActivatingManager.exitCurrentScene();
        PluginShutdown.isDismiss = true;
        SoundUtil.get().releaseEffect();
        // Callers pass false when the app exit follows at once, as in dismissAndExit, so the page
        // is not finished on its own.
        if (closeActivity) {
            finish();
        }
        BBLogUtil.e("adExitDialog dismiss");
    }

    public void dismissAndExit() {
        // The confirm event is recorded before the dialog is dismissed and the app exits.
        ShutdownAnalysis.recordExitConfirm();
        dismissExitDialog(false);
        stopTimersAndExit();
    }

    public void closeShutdownDelayed() {
        // The close request is posted to run 500 ms later instead of running immediately.
        HandlerUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                AdBasePao.Companion.closeShutdown(App.get());
            }
        }, 500L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // With no main activity the process is killed, and the return skips the timing report.
            if (App.get().mainActivity == null) {
                Process.killProcess(Process.myPid());
                return;
            }

            // A missing key yields 0, so the difference becomes the full current epoch time, which
            // falls in the "4s以上" bucket.
            long lastShowShutDownTime = SpUtil.getLong("SHUT_DOWN_LOAD", 0);
            long showShutDownTime = System.currentTimeMillis();
            // Only a stored time in the past is reported; an equal or later stored time sends
            // nothing.
            if (showShutDownTime > lastShowShutDownTime) {
                long timeDifference = showShutDownTime - lastShowShutDownTime;
                String timePeriod;
                // The upper bounds are inclusive. For example, 500 ms gives "0-0.5s", 501 ms gives
                // "0.6-1s", and 1500 ms gives "1-2s".
                if (timeDifference <= 500) {
                    timePeriod = "0-0.5s";
                } else if (timeDifference <= 1000) {
                    timePeriod = "0.6-1s";
                } else if (timeDifference <= 2000) {
                    timePeriod = "1-2s";
                } else if (timeDifference <= 3000) {
                    timePeriod = "2-3s";
                } else if (timeDifference <= 4000) {
                    timePeriod = "3-4s";
                } else {
                    timePeriod = "4s以上";
                }
                UmengAnalytics.get().sendEventWithMap("B31831BAB1CD0EA81E12D71A12B7FC59", NetUtil.getNetString(), timePeriod);
            }
        } catch (Exception e) {
            // Any failure during setup closes the page and records the exception message as the
            // reason.
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }
}
