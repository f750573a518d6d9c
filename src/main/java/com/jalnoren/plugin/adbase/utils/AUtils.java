/*
 * Logs a message together with the current call stack. printStack passes LogUtil.iP the message,
 * the tag "Stack" and a lambda that calls buildStackTrace, which renders the frames as "at Class
 * method" lines. Each method first asks PatchProxy whether a Robust patch replaces its body.
 */
package com.jalnoren.plugin.adbase.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class AUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String buildStackTrace() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "do()", new Class[]{}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The Throwable is created here, so frame 0 is buildStackTrace itself, and the loop starts
        // at 1 to leave it out. For three frames the result is a newline followed by two "at"
        // lines; for one frame or none it is only the newline.
        StackTraceElement[] tracesElements = new Throwable().getStackTrace();
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        for (int i = 1; i <= tracesElements.length - 1; i++) {
            sb.append("at ");
            sb.append(tracesElements[i].getClassName());
            sb.append(" ");
            sb.append(tracesElements[i].getMethodName());
            sb.append("\n");
        }
        return sb.toString();
    }

    public static void printStack(String info) {
        if (PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, "printStack(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The trace is passed as a lambda, so it is built only if and when LogUtil.iP invokes
            // it.
            LogUtil.iP(info, "Stack", () -> {
                return buildStackTrace();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
