/*
 * Reads developer-set debug.* system properties on a worker thread and turns them into static
 * flags for logging, HTTP logging, bidding delay, demo ids and clearing ignored logs. init only
 * schedules the read, so until that task runs the fields keep their defaults: logging off, no
 * delay and empty GAID strings. At the end the task copies the log, HTTP and clear-ignore settings
 * into LogUtil, so LogUtil sees them only once the task has finished.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 0 means logging is off; the init task sets 1 or 2 only when the property equals that exact
     * string.
     */
    public static int enableLog = 0;
    public static boolean enableHttp = false;
    /**
     * Delay parsed from a property. When the property is null, empty or not an integer, the
     * previous value is kept, which starts at 0.
     */
    public static int delayBidding = 0;
    public static boolean enableDemoId = false;
    public static boolean clearIgnore = false;
    public static String selftAdGaid = "";
    public static String gaid = "";

    public DebugUtil() {
    }

    // Reads a system property through the getprop command; null on I/O failure.
    private static String getProp(String key) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "getProp(String)", new Class[]{String.class}, String.class);
        if (patch.isSupported) {
            return (String) patch.result;
        } else {
            BufferedReader bufferedReader = null;
            Process process = null;

            try {
                process = Runtime.getRuntime().exec("getprop " + key);
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                // Only the first line of output is returned, and readLine gives null when the
                // command prints nothing.
                String line = bufferedReader.readLine();
                bufferedReader.close();
                return line;
            } catch (IOException e) {
                return null;
            } finally {
                // On both the success and the failure path, the finally block closes the reader
                // and destroys the child process.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }

            }
        }
    }

    /**
     * Returns at once, because the property reads run later on ThreadHelper's worker thread, so
     * callers can't rely on the flags being set when init returns.
     */
    public static void init() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "init()", new Class[0], void.class).isSupported) {
            // Each getProp call starts a process, seven per run, and those launches stay off the
            // calling thread.
            ThreadHelper.postWorkThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                        String debug = DebugUtil.getProp("debug.babybusadenablelog");
                        String debugHttp = DebugUtil.getProp("debug.babybusadenablehttp");
                        String debugDelayBidding = DebugUtil.getProp("debug.babybusaddelaybidding");
                        String debugClearIgnore = DebugUtil.getProp("debug.babybusadclearignore");
                        // Both GAID strings are stored as read, so a failed getprop leaves null in
                        // place of the initial empty string.
                        DebugUtil.selftAdGaid = DebugUtil.getProp("debug.babybusadgaid");
                        DebugUtil.gaid = DebugUtil.getProp("debug.babybusgaid");
                        String debugdemoid = DebugUtil.getProp("debug.babybusaddemo");
                        Log.e("JalnoRenAd", "babybusadenablelog " + debug + ",babybusadenablehttp " + debugHttp + ",babybusaddelaybidding " + debugDelayBidding + ",babybusaddemo " + debugdemoid + ",selftAdGaid " + DebugUtil.selftAdGaid + ",gaid " + DebugUtil.gaid);
                        // Any value other than "1" or "2", including null, sets enableLog back to
                        // 0, so running init again turns logging off once the property is cleared.
                        if ("1".equals(debug)) {
                            DebugUtil.enableLog = 1;
                        } else if ("2".equals(debug)) {
                            DebugUtil.enableLog = 2;
                        } else {
                            DebugUtil.enableLog = 0;
                        }

                        if ("1".equals(debugHttp)) {
                            DebugUtil.enableHttp = true;
                        } else {
                            DebugUtil.enableHttp = false;
                        }

                        // For example, "500" sets delayBidding to 500, while "abc" throws
                        // NumberFormatException, which is logged through LogUtil and leaves the
                        // old value.
                        try {
                            if (!TextUtils.isEmpty(debugDelayBidding)) {
                                DebugUtil.delayBidding = Integer.parseInt(debugDelayBidding);
                            }
                        } catch (Exception e) {
                            LogUtil.e(() -> {
                                return "debug.babybusdelaybidding " + e.getMessage();
                            });
                        }

                        if ("1".equals(debugdemoid)) {
                            DebugUtil.enableDemoId = true;
                        } else {
                            DebugUtil.enableDemoId = false;
                        }

                        if ("1".equals(debugClearIgnore)) {
                            DebugUtil.clearIgnore = true;
                        } else {
                            DebugUtil.clearIgnore = false;
                        }

                        // LogUtil gets its own copies of these primitive flags, so later changes
                        // to DebugUtil's fields don't reach LogUtil until init runs again.
                        LogUtil.enableLog = DebugUtil.enableLog;
                        if (DebugUtil.enableLog == 1 || DebugUtil.enableLog == 2) {
                            Log.e("JalnoRenAd", "enableLog " + DebugUtil.enableLog);
                        }

                        LogUtil.enableHttp = DebugUtil.enableHttp;
                        if (DebugUtil.enableHttp) {
                            Log.e("JalnoRenAd", "enableHttp " + DebugUtil.enableHttp);
                        }

                        if (DebugUtil.clearIgnore) {
                            Log.e("JalnoRenAd", "clearIgnore " + DebugUtil.clearIgnore);
                        }

                        // Called on every run with true or false, so clearing the property also
                        // passes false.
                        LogUtil.clearIgnoreLog(DebugUtil.clearIgnore);
                    }
                }

            });
        }
    }
}
