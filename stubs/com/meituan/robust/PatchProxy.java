/*
 * Stand-in for the Robust hot-fix library (not served by any reachable registry). It takes the
 * String method descriptor the code passes. With no patch loaded (a null redirect) every call
 * answers "not supported", so the original method body runs.
 */
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                         String methodDesc, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, self, redirect, isStatic, methodDesc, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, self, redirect, isStatic, methodDesc, paramTypes, returnType);
        }
        return result;
    }

    public static boolean isSupport(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                    String methodDesc, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodDesc, args);
    }

    public static Object accessDispatch(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                        String methodDesc, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(methodDesc, args);
    }
}
