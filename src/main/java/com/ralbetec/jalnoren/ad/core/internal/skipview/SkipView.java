/*
 * Supplies the default skip button as a single lazily built TextView and rewrites its text on each
 * countdown tick. getSkipViewLayout must run before handleCountdown, or the ticks are dropped.
 */
package com.ralbetec.jalnoren.ad.core.internal.skipview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.IBaseSkipView;

/**
 * Default skip view: a rounded dark label "跳过 N".
 */
public class SkipView implements IBaseSkipView {
    private TextView mTextView;

    @Override
    public View getSkipViewLayout(Context context) {
        // Built on the first call and reused afterwards, even when a later call passes another
        // context.
        if (mTextView == null) {
            mTextView = new TextView(context);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(14);
            mTextView.setGravity(Gravity.CENTER);
            // Padding and corner radius are raw pixels, not dp, so their size changes with screen
            // density.
            mTextView.setPadding(24, 8, 24, 8);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0x99000000);
            background.setCornerRadius(40);
            mTextView.setBackground(background);
        }
        return mTextView;
    }

    @Override
    public void handleCountdown(int seconds) {
        if (mTextView != null) {
            // For example, 5 shows "跳过 5".
            mTextView.setText("跳过 " + seconds);
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams(ViewGroup container) {
        // Returning null leaves the skip view's placement to the caller.
        return null;
    }
}
