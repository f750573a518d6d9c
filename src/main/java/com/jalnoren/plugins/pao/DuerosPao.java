/*
 * Facade for opening a skill by bot id, which here only logs and shows a short toast.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.ToastUtil;

/**
 * 小度技能：本工程没有接入小度，点击时提示
 */
public class DuerosPao extends BasePao {
    /**
     * The botid is only logged; no launch is attempted.
     */
    public static void clickAppWithDueros(String botid) {
        BBLogUtil.d("DuerosPao", "clickAppWithDueros " + botid);
        ToastUtil.showToastShort("请在小度设备上打开");
    }
}
