/*
 * Base activity that takes its view from initContentView(). When a subclass opts in through
 * isAdaptFold(), it reports folding and unfolding by comparing the smallest screen width across
 * configuration changes.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * 页面基类：由 initContentView() 提供内容；可选适配折叠屏（屏幕最小宽度变化即折叠/展开）
 */
public abstract class BaseAppActivity extends Activity {
    private int smallestWidthDp;

    public abstract View initContentView();

    public boolean isAdaptFold() {
        return false;
    }

    /**
     * @param isFold 屏幕变窄（折叠）为 true
     */
    public void onFoldChange(boolean isFold) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        View content = initContentView();
        // A null view leaves setContentView to the subclass.
        if (content != null) {
            setContentView(content);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newSmallest = newConfig.smallestScreenWidthDp;
        // Runs only when the activity handles the change itself rather than being recreated. Going
        // from 600dp to 360dp reports isFold true, and 360dp to 600dp reports false.
        if (isAdaptFold() && newSmallest != smallestWidthDp) {
            boolean isFold = newSmallest < smallestWidthDp;
            smallestWidthDp = newSmallest;
            onFoldChange(isFold);
        }
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public boolean isOrientationLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
