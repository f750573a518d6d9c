/*
 * Opens urls with a system VIEW intent from the application context, including a navigator url
 * built from meta-data plus a type parameter.
 */
package com.jalnoren.plugins.pao;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.utils.BBLogUtil;

/**
 * 网页：用系统的 VIEW 打开；导航页地址取自 meta-data "WEB_NAVIGATOR_URL"
 */
public class WebViewPao extends BasePao {

    /** 打开网页导航页，type 为页面类型 */
    public static void openWebNavigator(int type) {
        // Null when the meta-data key is absent. In that case nothing opens and an error is
        // logged.
        String base = App.getMetaData().getString("WEB_NAVIGATOR_URL");
        if (base == null) {
            BBLogUtil.e("WebViewPao", "no WEB_NAVIGATOR_URL");
            return;
        }
        // Adds type with & if the base already has a query, otherwise with ?. For example, nav?x=1
        // with type 2 becomes nav?x=1&type=2, and nav becomes nav?type=2.
        openUrl(base + (base.contains("?") ? "&" : "?") + "type=" + type);
    }

    static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Catches the case where no app handles the url, and any other start failure, which is
        // only logged.
        try {
            App.get().startActivity(intent);
        } catch (Exception e) {
            BBLogUtil.e("WebViewPao", "cannot open " + url);
        }
    }
}
