package com.ralbetec.jalnoren.ad.core.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text for the logs.
 */
public class StackTraceUtil {
    /**
     * Logs the current call stack under the placement, when debugging.
     */
    public static void printStack(String placementId) {
        if (!LogUtil.isDebug()) {
            return;
        }
        String stack = getString(new Throwable("stack"));
        LogUtil.iP(placementId, "Stack", () -> stack);
    }

    public static String ex2String(Throwable throwable) {
        return getString(throwable);
    }

    public static String getString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
