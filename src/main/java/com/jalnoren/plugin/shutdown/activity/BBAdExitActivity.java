/*
 * Shows an exit screen with an ad inside a shutdown flow, using a layout chosen by screen
 * orientation. onCreate binds clicks, sets up the buttons, places the ad view and binds the close
 * button, and any exception there exits through exitWithReason with its message. The close, cancel
 * and mark views, and Back, all dismiss through closeAd, while the exit button calls
 * dismissAndExit.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.BusinessAdUtil;

import java.util.ArrayList;
import java.util.List;

public class BBAdExitActivity extends BaseShutdownActivity implements View.OnClickListener {

    private TextView playButton;

    @Override
    public View initContentView() {

        int layoutId;
        if (isOrientationLandscape()) {
            layoutId = R.layout.activity_exit_bbad_landscape;
        } else {
            layoutId = R.layout.activity_exit_bbad_portrait;
        }
        return View.inflate(this, layoutId, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bindMarkClick();
            // initViews must run before addAdView so that playButton is set when it is handed to
            // the ad view as its play button.
            initViews();
            addAdView();
            bindCloseClick();
        }catch (Exception e){
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 调用super.onBackPressed()之前调用
        closeAd();
        super.onBackPressed();
    }

    /**
     * 绑定标记视图点击事件
     */
    private void bindMarkClick() {
        RelativeLayout markView = findView(R.id.rl_mark);
        markView.setOnClickListener(this);
    }

    /**
     * 页面配置
     */
    private void initViews() {
        // A missing extras bundle throws here and is handled by the catch in onCreate.
        String openType = getIntent().getExtras().getString("openType");
        View view_exit = findView(R.id.tv_exit);
        playButton = findView(R.id.tv_play);
        View exit_cancel = findView(R.id.tv_exit_cancel);
        view_exit.setOnClickListener(this);
        playButton.setOnClickListener(this);
        exit_cancel.setOnClickListener(this);
        // When isNoAction accepts openType, the play button is hidden and the cancel button is
        // shown in its place; otherwise it is the reverse.
        if (BusinessAdUtil.isNoAction(openType)) {
            playButton.setVisibility(View.GONE);
            exit_cancel.setVisibility(View.VISIBLE);
        }else{
            playButton.setVisibility(View.VISIBLE);
            exit_cancel.setVisibility(View.GONE);
        }
    }

    private void addAdView(){
        RelativeLayout rl_bbad_view = findView(R.id.rl_bbad_view);
        rl_bbad_view.setOnClickListener(this);
        // The close-view list stays empty; only the play button is registered with the ad view.
        List<View> adCloseList = new ArrayList<>();
        List<View> adPlayButtonList = new ArrayList<>();
        if (playButton != null){
            adPlayButtonList.add(playButton);
        }
        View view = AdBasePao.Companion.getShutdownView(adCloseList, adPlayButtonList);// 广告视图
        rl_bbad_view.addView(view);
    }

    /**
     * 绑定关闭按钮点击事件
     */
    private void bindCloseClick(){
        RelativeLayout rl_close = findView(R.id.rl_close);
        rl_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the ad container and on the play button match no branch, so nothing happens
        // here for them.
        int id = v.getId();
        if (id == R.id.rl_close || id == R.id.tv_exit_cancel) {
            closeAd();
        } else if (id == R.id.tv_exit) {
            dismissAndExit();
        } else if (id == R.id.rl_mark) {
            closeAd();
        }
    }

    /**
     * Schedules the delayed shutdown close, then dismisses the exit dialog with true.
     */
    private void closeAd(){
        closeShutdownDelayed();
        dismissExitDialog(true);
    }
}
