/*
 * Shows a self-media ad exit screen in a shutdown flow, laid out by screen orientation, with a
 * download button, an animated guiding finger and a prompt sound. onCreate runs its setup steps in
 * order and, as the last step, subscribes to the CLOSE_SHUTDOWN event bus topic. Any exception
 * exits through exitWithReason, so a failure in an earlier step leaves no subscription. The close
 * and mark views, Back and a true close event all go through closeAd, and the exit button calls
 * dismissAndExit. onDestroy drops the subscription and clears WeMediaClickManager.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.wemedia.WeMediaClickManager;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BBWeMediaExitActivity extends BaseShutdownActivity implements View.OnClickListener {

    /**
     * Set once by registerCloseListener and released in onDestroy.
     */
    private Subscription closeSubscription;
    private TextView playButton;

    @Override
    public View initContentView() {

        int layoutId;
        if (isOrientationLandscape()) {
            layoutId = R.layout.activity_exit_wemedia_landscape;
        } else {
            layoutId = R.layout.activity_exit_wemedia_portrait;
        }
        return View.inflate(this, layoutId, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bindMarkClick();
            // Runs before addAdView so that playButton exists when it is passed to the ad view.
            initViews();
            addAdView();
            playGuideAnimation();
            bindCloseClick();
            registerCloseListener();
        }catch (Exception e){
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before super.onDestroy so that no close event is delivered after
        // destruction.
        if (closeSubscription != null) {
            closeSubscription.unsubscribe();
            closeSubscription = null;
        }
        WeMediaClickManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 调用super.onBackPressed()之前调用
        closeAd();
        super.onBackPressed();
    }

    /**
     * 注册关闭页面的监听
     */
    private void registerCloseListener() {
        // The null check keeps a repeated call from adding a second subscriber.
        if (closeSubscription == null) {
            closeSubscription = RxBus.get().autoUnRegister(
                    "CLOSE_SHUTDOWN", Boolean.class)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isClose) {
                            // Only true is acted on: the ad is closed as for the close button, and
                            // the activity is finished.
                            if (isClose) {
                                closeAd();
                                BBWeMediaExitActivity.this.finish();
                            }
                        }
                    });
        }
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
        View view_exit = findView(R.id.tv_exit);
        playButton = findView(R.id.tv_play);
        view_exit.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton.setText(R.string.go_to_download);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * 添加广告视图
     */
    private void addAdView() {
        RelativeLayout rl_wemedia_view = findView(R.id.rl_wemedia_view);
        rl_wemedia_view.setOnClickListener(this);
        List<View> adCloseList = new ArrayList<>();
        List<View> adPlayButtonList = new ArrayList<>();
        if (playButton != null) {
            adPlayButtonList.add(playButton);
        }
        View view = AdBasePao.Companion.getShutdownView(adCloseList, adPlayButtonList);// 广告视图
        rl_wemedia_view.addView(view);
    }

    /**
     * 播放引导动画
     */
    private void playGuideAnimation() {
        ImageView iv_guide_fingers = findView(R.id.iv_guide_fingers);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_guide_fingers.getLayoutParams();
        // Portrait gets a 70 by 75 dp finger image and landscape gets 98 by 106 dp, both converted
        // to pixels.
        if (App.get().isScreenVertical){
            layoutParams.width = UIUtil.dip2Px(70);
            layoutParams.height = UIUtil.dip2Px(75);
        }else{
            layoutParams.width = UIUtil.dip2Px(98);
            layoutParams.height = UIUtil.dip2Px(106);
        }
        iv_guide_fingers.setLayoutParams(layoutParams);

        iv_guide_fingers.setVisibility(View.VISIBLE);
        // The image must hold an AnimationDrawable; any other drawable throws a
        // ClassCastException, which the catch in onCreate turns into an exit.
        AnimationDrawable drawable = (AnimationDrawable) iv_guide_fingers.getDrawable();
        drawable.start();
        //播放提示音
        SoundUtil.get().playEffect(R.raw.zmtpy_tp);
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
        int id = v.getId();
        // Only the close, exit and mark views are handled; clicks on the ad container and the
        // download button do nothing here.
        if (id == R.id.rl_close) {
            closeAd();
        } else if (id == R.id.tv_exit) {
            dismissAndExit();
        } else if (id == R.id.rl_mark) {
            closeAd();
        }
    }

    private void closeAd(){
        closeShutdownDelayed();
        dismissExitDialog(true);
    }
}
