/*
 * Plain exit confirmation page. Its exit button records the confirm, dismisses the dialog and ends
 * the app through dismissAndExit. Its cancel button records a cancel, then dismisses the dialog
 * and closes the page. An optional mask area closes the page too, but records no analytics event.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;

/**
 * 描述：默认退出页面
 */
public class DefaultExitActivity extends BaseShutdownActivity {
    @Override
    public View initContentView() {
        return View.inflate(this, R.layout.activity_exit_default, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The mask is bound before the buttons and is optional, unlike the two buttons.
            bindMarkClick();

            //退出
            findView(R.id.tv_exit_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is left unfinished here because the app exit that follows ends it.
                    dismissAndExit();
                }
            });
            //取消
            findView(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShutdownAnalysis.recordExitCancel();
                    // Passing true finishes the page, so the user goes back to the app.
                    dismissExitDialog(true);
                }
            });
        } catch (Exception e) {
            // A missing button makes setOnClickListener throw, and the page then closes through
            // exitWithReason.
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    private void bindMarkClick() {
        RelativeLayout rlMark = findViewById(R.id.rl_mark);
        // The null check lets layouts without a mask view still work.
        if (rlMark != null) {
            rlMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExitDialog(true);
                }
            });
        }
    }

}
