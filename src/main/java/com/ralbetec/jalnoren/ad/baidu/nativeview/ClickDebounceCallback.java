package com.ralbetec.jalnoren.ad.baidu.nativeview;

import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.internal.util.Debouncer;

/**
 * Receives the debounced SDK clicks of one render and reports each as one ad click.
 */
public class ClickDebounceCallback implements Debouncer.Callback<Integer> {
    private final BaiduNativeViewRender render;
    private final IBaseNativeViewListener listener;

    ClickDebounceCallback(BaiduNativeViewRender render, IBaseNativeViewListener listener) {
        this.render = render;
        this.listener = listener;
    }

    @Override
    public void call(Integer key) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
