/*
 * Callback pair for a video patch ad view appearing and being closed.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

/**
 * 视频贴片广告展示回调
 */
public interface IAdVideoPatchListener {
    void show(View view);

    void close(View view);
}
