/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 */
package com.qq.e.comm.pi;

public interface AdData {
    int getVideoDuration();
}
