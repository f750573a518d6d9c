/*
 * Process-wide switches for individual ad providers and ad kinds, stored as mutable static fields
 * grouped in nested holder classes. Each value keeps its Java default (false or 0) until some code
 * assigns it, and no locking guards the reads or writes.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 各个广告商的私货
 *
 */

public class ExtraConfig {
    public static class Csj {
        public static boolean disableCsjDownloadNotification;
    }

    public static class Huawei {
        /**
         * Left at 0 when never assigned.
         */
        public static int sloganResId;
        //华为banner是否裁剪
        public static boolean enableResizeOrginBanner;
    }

    public static class Gdt {
        // 是否开启对表达式Banner进行自适应
        public static boolean enableNativeExpressAutoWidthAndHeight;
        //广点通banner是否裁剪
        public static boolean enableResizeOrginBanner;
        /**
         * Still readable and writable, though marked deprecated.
         */
        @Deprecated
        public static boolean enableCustomDownloadConfirm;
    }

    public static class Native {
        /**
         * 是否对原生内容类广告中的文案部分进行格式化，取消换行符号
         */
        public static boolean enableFormatText;
    }

    public static class Own {
        // 是否取消图片类广告背景的高斯模糊，默认为false
        public static boolean disableBlurImageBackgroud;
    }

    public static class Interstitial {
        // 是否禁用插页类广告的上下边距
        public static boolean disableInterstitialMargin;
    }
}
