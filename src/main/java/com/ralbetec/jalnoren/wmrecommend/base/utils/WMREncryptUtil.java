package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.util.Base64;

/**
 * 编码工具
 */
public class WMREncryptUtil {

    public static byte[] base64Decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
