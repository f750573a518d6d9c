/*
 * Maps integer ad event types to lowercase event-name strings, with 1–10 for load, show, click and
 * bidding-outcome events and 101–105 for waterfall events.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * description：事件注释类
 */
public class AdEventName {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据事件类型获取事件名称
     */
    public static String  getEventName(int eventType) {
        // Codes are not contiguous: 11–100 and anything past 105 fall to default, which returns an
        // empty string rather than null. The waterfall range is not a fixed +100 offset, since 105
        // maps to waterfall_show_fail while 5 maps to show; e.g. getEventName(103) returns
        // "waterfall_load_fail".
        switch (eventType) {
            case 1:
                return "load";
            case 2:
                return "load_success";
            case 3:
                return "load_fail";
            case 4:
                return "request_show";
            case 5:
                return "show";
            case 6:
                return "click";
            case 7:
                return "show_fail";
            case 8:
                return "win";
            case 9:
                return "loss";
            case 10:
                return "show_after_win";
            case 101:
                return "waterfall_load";
            case 102:
                return "waterfall_load_success";
            case 103:
                return "waterfall_load_fail";
            case 104:
                return "waterfall_request_show";
            case 105:
                return "waterfall_show_fail";

            default:
                return "";
        }
    }
}
