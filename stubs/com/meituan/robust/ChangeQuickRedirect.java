/*
 * Stand-in for the Robust hot-fix library (not served by any reachable registry): a patch's
 * redirect. No patch is ever loaded here, so the classes' static redirect fields stay null.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodDesc, Object[] args);

    Object accessDispatch(String methodDesc, Object[] args);
}
