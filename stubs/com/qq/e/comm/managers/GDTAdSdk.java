/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * init records the app id.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("empty app id");
        }
        appId = id;
    }
}
