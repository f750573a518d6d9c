package com.ralbetec.jalnoren.ad.core;

import android.view.View;

import java.util.List;

/**
 * Skip view of a video patch, whose skip parts can be hidden until the skip is allowed.
 */
public interface IBaseVideoPathSkipView extends IBaseSkipView {
    List<View> getSkipView();
}
