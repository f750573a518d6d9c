/*
 * Opens a link as a VIEW intent, logging the source number first. An empty link does nothing, and
 * a link no app handles is only logged.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * 打开协议链接（深链）
 */
public class ExtendReflectUtil {
    /**
     * @param link 深链
     * @param from 来源编号
     */
    public static void openProtocol(String link, String from) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        BBLogUtil.d("openProtocol", from + ":" + link);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.get().startActivity(intent);
        } catch (Exception e) {
            BBLogUtil.e("openProtocol", "no app for " + link);
        }
    }
}
