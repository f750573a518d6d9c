/*
 * Serves the bundled local app recommendations and keeps their counters. Each call rereads the
 * position's asset array. getLocalApkData skips appKeys flagged black in the bb_ad_system
 * preferences, and handleLocalApkBlackListData sets that flag for installed ones. Counter and flag
 * keys join position, adType and appKey, so each combination counts on its own. Ad pages go to
 * WebViewPao.openUrl.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.utils.ApkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 本地广告数据：随应用打包的本地应用推荐（assets/superapp/local_apk_&lt;位置&gt;.json，ADMediaBean 数组），
 * 展示次数与黑名单记在 SharedPreferences；广告网页用系统的 VIEW 打开
 */
public class BBAdSystemPao extends BasePao {
    /**
     * Preferences file holding both the blacklist flags and the show counters.
     */
    private static final String SP_NAME = "bb_ad_system";

    /**
     * A fresh lookup is made each call. Every edit below uses apply(), so writes are asynchronous.
     */
    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void openAdWebView(String title, String url, String from, String appKey, String type,
                                     boolean isLandscape, boolean isShowTitle) {
        // An empty or null url opens nothing. Otherwise the url goes to the system VIEW intent.
        if (!TextUtils.isEmpty(url)) {
            WebViewPao.openUrl(url);
        }
    }

    /**
     * @return 该位置第一条未被拉黑的本地应用数据（JSON），没有时为空串
     */
    public static String getLocalApkData(String position) {
        // Entries are checked in file order. For example, with [A, B, C] where A is blacklisted,
        // B's JSON is returned.
        JSONArray list = readLocalApk(position);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Non-object entries are skipped. A missing appKey reads as an empty string, which
            // looks up black_<position>_.
            if (item != null && !isBlack(position, item.optString("appKey"))) {
                return item.toString();
            }
        }
        // Reached when the asset is missing or unparsable, or when every entry is blacklisted.
        return "";
    }

    /** 已安装的本地应用不再推荐 */
    public static void handleLocalApkBlackListData(String position) {
        JSONArray list = readLocalApk(position);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Null entries get an empty key, which isInstalled rejects, so they are never
            // blacklisted.
            String appKey = item == null ? "" : item.optString("appKey");
            if (ApkUtil.isInstalled(appKey)) {
                // The flag is only ever set to true here. Nothing in this class clears it, so an
                // app stays hidden after it is uninstalled.
                sp().edit().putBoolean("black_" + position + "_" + appKey, true).apply();
            }
        }
    }

    public static void writeLocalApkShowNum(String position, String appKey, String adType) {
        // For example, position home, adType banner and appKey pkg counts under
        // show_home_banner_pkg. Each call adds one, starting from 0.
        String key = "show_" + position + "_" + adType + "_" + appKey;
        sp().edit().putInt(key, sp().getInt(key, 0) + 1).apply();
    }

    /** 记录素材展示：次数加一，素材更新时间变化时重新计数 */
    public static void writeShowTime(String key, String updateTime, String showNum, String mediaType) {
        SharedPreferences sp = sp();
        // The count continues only if updateTime matches the stored one. With update_k "A" and
        // count_k 2, a call with "A" stores 3, and a call with "B" stores 1 and saves "B".
        int count = TextUtils.equals(sp.getString("update_" + key, null), updateTime) ? sp.getInt("count_" + key, 0) : 0;
        sp.edit().putString("update_" + key, updateTime).putInt("count_" + key, count + 1).apply();
    }

    /** 本地素材数据只有上面记录的展示次数，没有别的需要整理 */
    public static void handleLocalData(String position) {
    }

    /**
     * Keys that were never written count as not blacklisted.
     */
    private static boolean isBlack(String position, String appKey) {
        return sp().getBoolean("black_" + position + "_" + appKey, false);
    }

    private static JSONArray readLocalApk(String position) {
        // The asset path is superapp/local_apk_<position>.json. try-with-resources closes the
        // stream on every path.
        try (InputStream in = App.get().getAssets().open("superapp/local_apk_" + position + ".json")) {
            // The buffer is sized from available() and filled by a single read.
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            // An empty stream makes read return -1, and Math.max clamps that to 0 so the string is
            // empty rather than throwing.
            return new JSONArray(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // A missing asset or bad JSON gives an empty array, so callers loop zero times.
            return new JSONArray();
        }
    }
}
