package com.ralbetec.jalnoren.ad.core;

import android.util.Pair;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;

import java.util.List;

/**
 * A placement's rule on the elements a native ad must carry.
 */
public interface INativeElementLimit {
    /**
     * @param elementKeys keys of AdParam.NativeElementLimit the ad has
     */
    boolean isAvailable(List<Integer> elementKeys);

    /**
     * A custom rule on the content: null for none, else (passes, reason).
     */
    Pair<Boolean, String> isAvailableCustom(AdNativeContentBean content);
}
