/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * Width and height of a template ad; -1 and -2 mean automatic.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
