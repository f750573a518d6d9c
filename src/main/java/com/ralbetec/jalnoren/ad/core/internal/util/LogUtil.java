/*
 * Sends the SDK's log messages through an on/off switch, an ignore list, fixed-width tags and
 * length-based splitting. Output goes to a proxy logger found by reflection, or to android Log,
 * and can also be copied to a file. Each public e, i, eP and iP entry point takes a LogRunnable,
 * adds placement text, filters by tag and builds the tag with getTag. It then passes the result to
 * a split method, which calls e_ or i_ once per chunk. All state is static and shared: the proxy
 * lookup runs once when the class loads, and the setters change the switches for every caller. The
 * class also holds string padding helpers and an order-id file writer.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {
    private static final String TAG = "JalnoRenAd";
    private static final int DEFAULT_INVOKE_LEVEL = 6;
    private static ExecutorService mTask = Executors.newSingleThreadExecutor();
    /**
     * Set by getProxyLogClass to the proxy's i(String, Object[]) and e(String, Object[]) methods,
     * and used only while userProxyLog is true.
     */
    private static Method iMethod,eMethod;
    private static Class logUtilClazz;
    //单条日志的长度上限（含tag）
    private static int LIMIT_LENGTH = 2001;
    //打印日志开关
    private static boolean debug = false;
    //启用日志：0 默认为debug，1 开，2关
    public static int enableLog = 0;

    //上报接口开关
    public static boolean enableHttp = false;
    //是否写日志到文件中
    private static boolean logInFile = false;
    //是否使用代理日志
    private static boolean userProxyLog = false;
    //是否是demo
    private static boolean isDemoMode = false;
    //不输出的日志，比如高频日志debug，send
    private static List<String> ignoreList = new ArrayList();

    /**
     * Each call adds the three high-frequency tags, and with clear true the list is emptied right
     * after, so every tag logs again.
     */
    public static void clearIgnoreLog(boolean clear) {
        ignoreList.add("Send");
        ignoreList.add("Debug");
        ignoreList.add("Track");
        if (clear) {
            ignoreList.clear();
        }
    }

    static {
        // Runs once when the class first loads, so the choice of proxy is fixed for the process;
        // if the application or the proxy class is not available at that moment, system Log is
        // used from then on.
        getProxyLogClass();
    }

    /**
     * Each public entry point calls getMessage only after isDebug passes, so building the message
     * costs nothing when logging is off; this also means file output happens only while isDebug is
     * true.
     */
    public static void e(LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            e(runnable.getMessage(), 0);
        }
    }

    public static void e(String tag, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            eForIgnore(tag, "", runnable.getMessage(), 0);
        }
    }

    public static void e(String tag, LogRunnable runnable, int invokeLevel) {
        if (isDebug() && runnable != null) {
            eForIgnore(tag, "", runnable.getMessage(), invokeLevel);
        }
    }

    /**
     * Logs under the plain tag and never consults the ignore list.
     */
    private static void e(String msg, int invokeLevel) {
        e_split(TAG, formatLog(msg, invokeLevel));
    }

    public static void e(LogRunnable runnable, Throwable e) {
        if (isDebug() && runnable != null) {
            e(runnable.getMessage(), e, 0);
        }
    }

    private static void e(String msg, Throwable e, int invokeLevel) {
        e_split(TAG, e, formatLog(msg, invokeLevel));
    }

    /**
     * The placement text from getPlacementIdMessage is put in front of the message; with an empty
     * placement id it adds nothing.
     */
    public static void eP(String placementId, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            e(msg, 0);
        }
    }

    public static void eP(String placementId, String plat, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            eForIgnore(plat, placementId, msg, 0);
        }
    }

    public static void eP(String placementId, String plat, LogRunnable runnable, int invokeLevel) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            eForIgnore(plat, placementId, msg, invokeLevel);
        }
    }

    /**
     * The ignore check uses the raw tag before any placement prefix is added, so passing a
     * placement id does not get past it.
     */
    private static void eForIgnore(String tag, String placementId, String msg, int invokeLevel) {
        if (ignoreList.contains(tag)) {
            return;
        }
        String key = tag;
        if (!TextUtils.isEmpty(placementId)) {
            // Placement id "1001" with tag "Send" gives key "1001_Send", which becomes the tag
            // "JalnoRenAd_1001_Send_". A long placement id fills all 10 characters, so the tag part
            // never shows.
            key = getFormatPlacement(placementId) + "_" + tag;
        }
        e_split(getTag(key), formatLog(msg, invokeLevel));
    }

    public static void i(LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            i(runnable.getMessage(), 0);
        }
    }

    public static void i(String tag, LogRunnable runnable, int invokeLevel) {
        if (isDebug() && runnable != null) {
            i(tag, runnable.getMessage(), invokeLevel);
        }
    }

    public static void i(String tag, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            iForIgnore(tag, "", runnable.getMessage());
        }
    }

    private static void i(String msg, int invokeLevel) {
        i_split(TAG, formatLog(msg, invokeLevel));
    }

    private static void i(String tag, String msg, int invokeLevel) {
        i_split(getTag(tag), formatLog(msg, invokeLevel));
    }

    /**
     * Passes the placement id as both the tag and the placement, so the key becomes "<id>_<id>"
     * and the ignore check runs against the placement id itself.
     */
    public static void iP(String placementId, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            iForIgnore(placementId, placementId, msg);
        }
    }

    public static void iP(String placementId, String plat, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            iForIgnore(plat, placementId, msg);
        }
    }

    /**
     * This overload builds the key itself and goes straight to i, so the ignore list is not
     * consulted on this path.
     */
    public static void iP(String placementId, String plat, LogRunnable runnable, int invokeLevel) {
        String key = plat;
        if (!TextUtils.isEmpty(placementId)) {
            key = getFormatPlacement(placementId) + "_" + plat;
        }
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            i(key, msg, invokeLevel);
        }
    }

    public static void iP_debug(String placementId, LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            String msg = getPlacementIdMessage(placementId) + runnable.getMessage();
            i_debug(msg);
        }
    }

    public static void i_debug(LogRunnable runnable) {
        if (isDebug() && runnable != null) {
            i_debug(runnable.getMessage());
        }
    }

    /**
     * Logs under the tag "Debug"; the placement id only appears in the message text, never in the
     * tag.
     */
    private static void i_debug(String msg) {
        if (ignoreList.contains("Debug")) {
            return;
        }
        i("Debug", msg, 0);
    }

    private static void iForIgnore(String tag, String placementId, String msg) {
        if (ignoreList.contains(tag)) {
            return;
        }
        String key = tag;
        if (!TextUtils.isEmpty(placementId)) {
            key = getFormatPlacement(placementId) + "_" + tag;
        }
        i(key, msg, 0);
    }

    /**
     * The proxy is used only when the class loads and both methods resolve; any exception,
     * including one from a missing application, leaves userProxyLog false.
     */
    private static void getProxyLogClass() {
        try {
            ClassLoader classLoader = UIUtil.getCurApplication().getClassLoader();
            logUtilClazz = classLoader.loadClass("com.ralbetec.jalnoren.base.proxy.LogUtil");
            if (logUtilClazz != null) {
                iMethod = logUtilClazz.getMethod("i", String.class, Object[].class);
                eMethod = logUtilClazz.getMethod("e", String.class, Object[].class);
                if (iMethod != null && eMethod != null) {
                    userProxyLog = true;
                }
            }
        } catch (Exception e) {
            //没有代理日志类时使用系统Log
        }

    }

    /**
     * 如果日志太长就需要分次来打印了。
     */
    private static void e_split(String tag, String msg) {
        // Each chunk is 2001 characters minus the tag length. For a 20-character tag such as
        // "JalnoRenAd_Send______", a 4000-character message goes out as 1981, 1981 and 38
        // characters. An empty message is still logged once by the call after the loop.
        int split = LIMIT_LENGTH - tag.length();
        while (msg.length() > split) {
            String logContent = msg.substring(0, split);
            msg = msg.substring(split);
            e_(tag, logContent);
        }
        e_(tag, msg);
    }

    /**
     * With the proxy active and demo mode off, output goes through eMethod; Method.invoke ignores
     * the receiver argument when the method is static. A reflection failure is printed, and that
     * chunk is not sent to Log. The file write depends only on logInFile.
     */
    private static void e_(String tag, String msg) {
        if (isDebug()) {
            if (userProxyLog && !isDemoMode) {
                try {
                    eMethod.invoke(logUtilClazz, tag, new Object[]{msg});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, msg);
            }
        }
        //输出到文件中
        if (logInFile) {
            FileLogUtil.writeLogToFile(tag, msg);
        }
    }

    /**
     * Splits the message into the same chunks as the two-argument version, but passes the
     * throwable with every chunk, so a long message repeats the stack trace once per chunk.
     */
    private static void e_split(String tag, Throwable t, String msg) {
        int split = LIMIT_LENGTH - tag.length();
        while (msg.length() > split) {
            String logContent = msg.substring(0, split);
            msg = msg.substring(split);
            e_(tag, t, logContent);
        }
        e_(tag, t, msg);
    }

    /**
     * The proxy method has no throwable parameter, so the stack trace text is added to the
     * message, while Log.e gets the throwable directly. The added trace text is not counted in the
     * chunk length.
     */
    private static void e_(String tag, Throwable t, String msg) {
        if (isDebug()) {
            if (userProxyLog && !isDemoMode) {
                try {
                    eMethod.invoke(logUtilClazz, tag, new Object[]{msg + " " + getStackTraceString(t)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, msg, t);
            }
        }
        //输出到文件中
        if (logInFile) {
            FileLogUtil.writeLogToFile(tag, msg + " " + getStackTraceString(t));
        }
    }

    /**
     * 用来打印信息
     */
    private static void i_split(String tag, String msg) {
        // Splits the message into the same tag-dependent chunks as e_split, but sends them at info
        // level.
        int split = LIMIT_LENGTH - tag.length();
        while (msg.length() > split) {
            String logContent = msg.substring(0, split);
            msg = msg.substring(split);
            i_(tag, logContent);
        }
        i_(tag, msg);
    }

    /**
     * 用来打印信息
     */
    private static void i_(String tag, String msg) {
        // Chooses between the proxy and Log by the same rule as e_, using iMethod and Log.i.
        if (isDebug()) {
            if (userProxyLog && !isDemoMode) {
                try {
                    iMethod.invoke(logUtilClazz, tag, new Object[]{msg});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(tag, msg);
            }
        }
        //输出到文件中
        if (logInFile) {
            FileLogUtil.writeLogToFile(tag, msg);
        }
    }

    /**
     * Adds ch to the end until the length reaches len: ("ab", 5, '_') gives "ab___", and a string
     * already at or over len comes back unchanged.
     */
    public static String padRight(String src, int len, char ch) {
        String str = src;
        while (true) {
            if (str.length() >= len) {
                break;
            }
            str = str + ch;
        }
        return str;
    }

    /**
     * Adds ch to the front until the length reaches len: ("7", 3, '0') gives "007".
     */
    public static String padLeft(String src, int len, char ch) {
        String str = src;
        while (true) {
            if (str.length() >= len) {
                break;
            }
            str = ch + str;
        }
        return str;
    }

    /**
     * 格式化字符串，根据最小与最大的字节长度进行截取或填充
     */
    public static String formatStr(String src, int min, int max) {
        // Null is treated as an empty string, so it is padded up to min.
        if (src == null) {
            src = "";
        }
        // Length is counted in bytes of the platform default charset, not in characters, so
        // multi-byte text counts as longer.
        int len = src.getBytes().length;
        if (len == min) {
            return src;
        }
        // With min 5 and max 10, "abc" (3 bytes) is padded to 5, "abcdefg" (7) is padded to 10,
        // and a 12-byte string is cut to its first 10 characters.
        if (len < min) {
            String str = "";
            int n = min - len;
            for (int i = 0; i < n; i++) {
                str += " ";
            }
            return src + str;
        } else if (len == max) {
            return src;
        } else if (len < max) {
            String str = "";
            int n = max - len;
            for (int i = 0; i < n; i++) {
                str += " ";
            }
            return src + str;
        } else {
            return src.substring(0, Math.min(max, src.length()));
        }
    }

    /**
     * Returns the message as given; invokeLevel does not change the output.
     */
    private static String formatLog(String msg, int invokeLevel) {
        return msg;
    }

    /**
     * The key is cut or padded with '_' to exactly 10 characters, so every tagged line has a
     * fixed-width tag. "Track" gives "JalnoRenAd_Track_____" and "123456789012" gives
     * "JalnoRenAd_1234567890". A null or empty key gives plain "JalnoRenAd".
     */
    private static String getTag(String key) {
        String tag = TAG;
        if (!TextUtils.isEmpty(key)) {
            tag += "_";
            int len = 10;
            if (key.length() > len) {
                tag += key.substring(0, len);
            } else {
                tag += padRight(key, len, '_');
            }
        }
        return tag;
    }

    private static String getPlacementIdMessage(String placementId) {

        String placementIdDesc = "";
        if (!TextUtils.isEmpty(placementId)) {
            // The ad config is read only when a placement id is given, so calls without one never
            // touch JalnoRenAd.
            placementIdDesc = "PlacementId:" + placementId + " " + JalnoRenAd.getInstance().getAdConfig().getPlacementDesc(placementId) + ",";
        }
        return placementIdDesc;
    }

    /**
     * Returns the id unchanged, so tag keys use the raw placement id.
     */
    private static String getFormatPlacement(String placementId) {
        return placementId;
    }


    /**
     * 是否输出日志
     */
    public static boolean isDebug() {
        // enableLog 0 follows the flag set by setDebug, 1 turns logging on, and any other value
        // turns it off.
        return enableLog == 0 ? debug : enableLog == 1;
    }

    /**
     * 上报接口
     *
     * @return 是否启动接口调用
     */
    public static boolean isEnableHttp() {
        return enableHttp;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    /**
     * Demo mode skips the proxy and writes to system Log even when the proxy was found.
     */
    public static void setIsDemoMode(boolean d) {
        isDemoMode = d;
    }

    /**
     * Turns on FileLogUtil output in e_ and i_.
     */
    public static void setLogInFile(boolean log) {
        logInFile = log;
    }

    /**
     * 日志回调
     */
    public interface LogRunnable {
        /**
         * Called only after isDebug passes; whatever it returns is logged unchanged.
         */
        public String getMessage();
    }

    /**
     * Returns an empty string for a null throwable, or when any throwable in the cause chain is an
     * UnknownHostException, so host-lookup failures log without a trace. Otherwise it returns the
     * full printStackTrace text of the outer throwable.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        try {
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
                t = t.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites <files dir>/pay/order.txt with the id in UTF-8, creating the pay directory first;
     * an IOException is printed and the call returns normally.
     */
    public static void writeOrderId(String orderId) {
        File path = new File(UIUtil.getCurApplication().getFilesDir().getAbsolutePath() + File.separator + "pay");
        File file = new File(path, "order.txt");
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(file, false), "UTF-8"));
            bw.write(orderId);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
