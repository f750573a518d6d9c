/*
 * Shows a third-party ad inside the exit screen, in a landscape or portrait layout chosen by
 * orientation. onCreate gets the ad view from AdBasePao, adds it to rl_ad_view and wires the
 * close, mark, confirm and cancel controls. Close, mark, cancel and the back key all go through
 * closeAdAndExit, while confirm calls dismissAndExit. Any exception during setup ends the activity
 * through exitWithReason.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugins.pao.AdBasePao;

import java.util.ArrayList;

/**
 * 三方广告的退出
 */
public class ThirdAdExitActivity extends BaseShutdownActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by all instances; the shown handlers only set it to false.
     */
    private static boolean exitPending;

    @Override
    public void onBackPressed() {
        // The ad is closed and the dialog dismissed before the default back handling runs.
        closeAdAndExit();
        super.onBackPressed();
    }

    private void initMarkClick() {
        // Unlike the media screen, there is no null check here; a missing view throws and is
        // caught in onCreate.
        RelativeLayout rl_mark = findView(R.id.rl_mark);
        rl_mark.setOnClickListener(this);
    }

    @Override
    public View initContentView() {
        View view;
        if (isOrientationLandscape()) {
            view = (View.inflate(this, R.layout.activity_exit_ad_landscape, null));
        } else {
            view = (View.inflate(this, R.layout.activity_exit_ad_portrait, null));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initMarkClick();
            RelativeLayout adContainer = findView(R.id.rl_ad_view);
            adContainer.setOnClickListener(this);
            ArrayList<View> closeViews = new ArrayList<>();
            ArrayList<View> clickViews = new ArrayList<>();
            // Both lists are created empty just for this call.
            View shutdownAdView = AdBasePao.Companion.getShutdownView(closeViews, clickViews);
            adContainer.addView(shutdownAdView);
            RelativeLayout rl_close = findView(R.id.rl_close);
            rl_close.setOnClickListener(this);
            findView(R.id.tv_exit_sure).setOnClickListener(this);
            findView(R.id.tv_exit_cancel).setOnClickListener(this);
        } catch (Exception e) {
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    private void closeAdAndExit() {
        // The delayed shutdown close is scheduled before the dialog is dismissed.
        closeShutdownDelayed();
        dismissExitDialog(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_close || id == R.id.rl_mark) {
            closeAdAndExit();
        } else if (id == R.id.tv_exit_sure) {
            exitPending = false;
            // Confirm leaves through dismissAndExit, not closeAdAndExit.
            dismissAndExit();
        } else if (id == R.id.tv_exit_cancel) {
            exitPending = false;
            closeAdAndExit();
        }
    }
}
