/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
