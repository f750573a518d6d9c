/*
 * Local box facade that always reports it closed and opens nothing.
 */
package com.jalnoren.plugins.pao;

/**
 * 本地宝盒：本工程没有宝盒插件，没有可打开的本地宝盒
 */
public class BoxPao extends BasePao {
    public static boolean isOpenLocalBox() {
        return false;
    }

    public static void openLocalBox() {
    }
}
