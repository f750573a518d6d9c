/*
 * Callback that receives a state code and string parameters after a click, and supplies a boolean
 * filterCallback flag.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import java.util.Map;

/**
 * 点击后的动作回调
 */
public interface IClickActionCallback {
    void actionState(int state, Map<String, String> params);

    boolean filterCallback();
}
